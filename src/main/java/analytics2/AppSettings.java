/*
 * Holds one process-wide set of analytics settings: maps of sections, items and links, a
 * last-updated stamp, and ready and active flags. getInstance creates the single object on first
 * use, and the constructor calls reset, so every map starts empty rather than null. Setters store
 * the maps they are given and getters return those same map objects, so callers share them.
 */
package analytics2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AppSettings
{
    private static AppSettings instance;
    private Map<String, Section> sections;
    private Map<String, Item> items;
    private Map<String, Link> links;
    private String lastUpdated;
    private boolean ready;
    private boolean active;

    public static AppSettings getInstance()
    {
        // The outer check skips the lock once the instance exists. The inner check runs under the
        // class lock, so two threads that both saw null do not each create an object.
        if(instance == null) {
            synchronized (AppSettings.class) {
                if(instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    private AppSettings()
    {
        reset();
    }

    public void reset()
    {
        ready = false;
        active = false;
        // Collections.emptyMap is immutable, so after a reset the getters return maps that throw
        // on put until a setter replaces them.
        items = Collections.emptyMap();
        sections = Collections.emptyMap();
        links = Collections.emptyMap();
        lastUpdated = "01-01-1970 00:00:00";
    }

    public boolean isReady()
    {
        return ready;
    }

    public void setReady(boolean ready)
    {
        this.ready = ready;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public void setItems(Map<String, Item> items)
    {
        this.items = items;
    }

    public void setSections(Map<String, Section> sections)
    {
        this.sections = sections;
    }

    public void setLastUpdated(String lastUpdated)
    {
        this.lastUpdated = lastUpdated;
    }

    public void setLinks(HashMap<String, Link> links)
    {
        this.links = links;
    }

    public Map<String, Item> getItems()
    {
        return items;
    }

    public Map<String, Section> getSections()
    {
        return sections;
    }

    public Map<String, Link> getLinks()
    {
        return links;
    }
}
