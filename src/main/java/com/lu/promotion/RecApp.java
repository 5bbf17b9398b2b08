package com.lu.promotion;

/**
 * An app that a campaign promotes, with how often it may be shown and how often it has been.
 */
public class RecApp {
	private final String id;
	private final String packageName;
	private final String imageUrl;
	private final int displayLimit;
	int displayCount;

	RecApp(String id, String packageName, String imageUrl, int displayLimit, int displayCount) {
		this.id = id;
		this.packageName = packageName;
		this.imageUrl = imageUrl;
		this.displayLimit = displayLimit;
		this.displayCount = displayCount;
	}

	public String getId() {
		return id;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getDisplayLimit() {
		return displayLimit;
	}

	public int getDisplayCount() {
		return displayCount;
	}
}
