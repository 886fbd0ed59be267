/*
 * Keeps the id and name attributes of one state element, read once and never changed. matches
 * compares a requested state name against either of them.
 */
package overlay;

import org.w3c.dom.Element;

/**
 * One state of a multi-state overlay (ContainerOverlayData): the state actions select it by its
 * name or id.
 */
public class OverlayItem {

    private final String id;
    private final String name;

    public OverlayItem(Element element) {
        // DOM's getAttribute returns an empty string, not null, for a missing attribute, so both
        // fields are never null.
        id = element.getAttribute("id");
        name = element.getAttribute("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * True when the given state name is this state's name or id.
     */
    public boolean matches(String stateName) {
        // A null state name never matches; otherwise an exact, case-sensitive comparison against
        // the name, then the id.
        return stateName != null && (stateName.equals(name) || stateName.equals(id));
    }
}
