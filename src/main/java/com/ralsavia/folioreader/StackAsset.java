/*
 * One asset of a content stack, built from its asset element and the assetRendition elements under
 * it. Spacing, weight, label and kind are all read from the first CONTENT rendition and fall back
 * to 0 or null when there is none. The thumbnail comes from the first THUMBNAIL rendition.
 */
package com.ralsavia.folioreader;

import androidx.annotation.Nullable;

import app.batch.XmlUtils;

import com.ralsavia.folioreader.FolioTypes.ContentType;
import com.ralsavia.folioreader.FolioTypes.RenditionType;

import java.util.ArrayList;

import app.layout.ItemSpec;
import app.layout.MediaItem;
import app.layout.PageItemBase;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StackAsset extends PageItemBase {

	private final ArrayList<MediaItem> renditions;
	/**
	 * Not read from the XML; null until setTitle is called.
	 */
	private String title;

	public Object getSelf() {
		return this;
	}

	public StackAsset(final ContentStack stackData, final Element element) {
		super(stackData, element);
		title = null;
		renditions = new ArrayList<MediaItem>();
		// Collects assetRendition elements at any depth below the asset, in document order.
		final NodeList renditionsList = element.getElementsByTagName("assetRendition");
		for (int i = 0; i < renditionsList.getLength(); i++) {
			final Element renditionElement = (Element) renditionsList.item(i);
			renditions.add(new MediaItem(this, renditionElement));
		}
	}

	@Override
	public float getSpacing() {
		float result = 0;

		MediaItem item = findContentRendition();
		if (item != null) {
			result = item.getSize().getHeight();
		}

		return result;
	}

	private MediaItem findContentRendition() {
		final MediaItem result = XmlUtils.findFirstOfType(getRenditions(), RenditionType.CONTENT);
		return result;
	}

	@Override
	public float getWeight() {
		float result = 0;

		MediaItem item = findContentRendition();
		if (item != null) {
			result = item.getSize().getWidth();
		}

		return result;
	}

	@Override
	public String getLabel() {
		String result = null;

		MediaItem item = findContentRendition();
		if (item != null) {
			result = item.getSource();
		}

		return result;

	}

	@Override
	public ContentType getKind() {
		ContentType result = null;

		MediaItem item = findContentRendition();
		if (item != null) {
			result = item.getType();
		}

		return result;
	}

	@Nullable
	public MediaItem getRenditionByType(final RenditionType type) {
		MediaItem result = null;
		for (int i = 0; i < renditions.size(); i++) {
			MediaItem item = renditions.get(i);
			if (item != null && item.getRole() == type) {
				result = item;
				break;
			}

		}
		return result;
	}

	public ArrayList<MediaItem> getRenditions() {
		return renditions;
	}

	/**
	 * Returns null without a thumbnail rendition; otherwise a new ItemSpec is built on every call.
	 */
	public ItemSpec getThumbnail() {
		MediaItem thumb = XmlUtils.findFirstOfType(getRenditions(), RenditionType.THUMBNAIL);
		if (thumb == null) {
			return null;
		}

		return new ItemSpec(thumb.getSource(), thumb.getSize());
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}
}
