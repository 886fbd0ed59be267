/*
 * Models a node in a tree whose parent link is fixed at construction; subclasses supply children
 * by overriding getChildren, which is empty here. Document-wide settings recurse upward, so a node
 * that overrides one answers for all its descendants. A root that overrides none answers
 * Uri.EMPTY, an empty path, null and 0. Searches run downward (findById) or upward (getRoot,
 * getAsset), and content-state changes fan out downward through setContentState, which at this
 * level only forwards. The valid and target-dimension flags are plain state kept for callers.
 */
package com.ralsavia.folioreader;

import android.net.Uri;

import com.ralsavia.folioreader.FolioTypes.ZoomMode;
import com.ralsavia.reader.model.issue.PPIssue;

import org.w3c.dom.Element;

import java.util.Collections;
import java.util.List;

import app.log.DebugAssertions;
import app.view.IssuePresenter;

/**
 * A node of a folio's data tree: the folio document is the root, its content stacks are its
 * children, and the stacks hold assets, overlays and actions. Settings of the document (base
 * address, base path, issue, default dimensions) are asked of the parent up to the root.
 */
public class BaseOverlayData {

    private final BaseOverlayData parent;
    protected String id;
    protected String stackId;
    private boolean hasTargetDimension;
    /**
     * Nodes start valid; only setValid changes this.
     */
    private boolean valid = true;
    /**
     * None until setRenderingMode is called.
     */
    private ZoomMode renderingMode = ZoomMode.None;

    /** Set by FolioConfigInjector. */
    IssuePresenter config;

    /** The root of a tree (the folio document). */
    protected BaseOverlayData() {
        this.parent = null;
    }

    public BaseOverlayData(BaseOverlayData parent) {
        this.parent = parent;
    }

    public BaseOverlayData(BaseOverlayData parent, Element element) {
        this.parent = parent;
        if (element != null) {
            this.id = element.getAttribute("id");
        }
    }

    public String getId() {
        return id;
    }

    public String getStackId() {
        return stackId;
    }

    /**
     * The stack id of a content stack, else the node's id.
     */
    public String getName() {
        return stackId != null ? stackId : id;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Reports a failed expectation about the folio data (see DebugAssertions).
     *
     * @return the condition
     */
    public boolean check(boolean condition, String message) {
        // Returning the condition lets a caller report and branch at once, e.g. if (!check(x !=
        // null, "...")) return.
        DebugAssertions.assertTrueWithMessage(condition, message);
        return condition;
    }

    public BaseOverlayData getParent() {
        return parent;
    }

    public BaseOverlayData getParentData() {
        return parent;
    }

    /**
     * The topmost node, the folio document.
     */
    public BaseOverlayData getRoot() {
        BaseOverlayData node = this;
        // Follows parent links; a node without a parent is its own root.
        while (node.getParent() != null) {
            node = node.getParent();
        }
        return node;
    }

    /**
     * The content stack this node belongs to (the node itself for a stack), or null.
     */
    public ContentStack getAsset() {
        BaseOverlayData node = this;
        // Starts at this node, so a ContentStack returns itself; with no stack above, the loop
        // runs past the root and null is returned.
        while (node != null && !(node instanceof ContentStack)) {
            node = node.getParent();
        }
        return (ContentStack) node;
    }

    /**
     * Depth-first search of this node and its descendants for the given id.
     */
    public BaseOverlayData findById(String targetId) {
        if (targetId == null) {
            return null;
        }
        // Pre-order: a node is tested before its children, and the first match in child order
        // wins, so a later or deeper duplicate id is never returned.
        if (targetId.equals(id)) {
            return this;
        }
        List<? extends BaseOverlayData> children = getChildren();
        if (children != null) {
            for (BaseOverlayData child : children) {
                if (child != null) {
                    BaseOverlayData found = child.findById(targetId);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    public List<? extends BaseOverlayData> getChildren() {
        return Collections.emptyList();
    }

    public Uri getBaseUri() {
        // Each node asks its parent, so the nearest ancestor that overrides this decides the
        // answer; an unoverridden root gives Uri.EMPTY.
        return parent != null ? parent.getBaseUri() : Uri.EMPTY;
    }

    public String getBasePath() {
        return parent != null ? parent.getBasePath() : "";
    }

    public PPIssue getIssue() {
        return parent != null ? parent.getIssue() : null;
    }

    public int getDefaultNarrowDimension() {
        return parent != null ? parent.getDefaultNarrowDimension() : 0;
    }

    public int getDefaultWideDimension() {
        return parent != null ? parent.getDefaultWideDimension() : 0;
    }

    public IssuePresenter getConfig() {
        return config;
    }

    public boolean hasTargetDimension() {
        return hasTargetDimension;
    }

    public void setHasTargetDimension(boolean hasTargetDimension) {
        this.hasTargetDimension = hasTargetDimension;
    }

    /**
     * Passes the new content state on to the children.
     */
    public void setContentState(ZoomMode contentState, boolean horizontal) {
        // This node keeps no content state and only forwards, so a leaf ignores the call unless a
        // subclass overrides it.
        List<? extends BaseOverlayData> children = getChildren();
        if (children != null) {
            for (BaseOverlayData child : children) {
                if (child != null) {
                    child.setContentState(contentState, horizontal);
                }
            }
        }
    }

    public ZoomMode getRenderingMode() {
        return renderingMode;
    }

    public void setRenderingMode(ZoomMode renderingMode, boolean isCurrentMode) {
        this.renderingMode = renderingMode;
    }

    /**
     * The state of the overlay this node belongs to changed.
     */
    public void onStateChanged(ZoomMode state, boolean horizontal) {
        setRenderingMode(state, horizontal);
    }

    public void setZoomMode(ZoomMode displayMode, boolean animate) {
        setContentState(displayMode, animate);
    }
}
