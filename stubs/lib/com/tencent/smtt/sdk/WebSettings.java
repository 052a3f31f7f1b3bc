// Stand-in for Tencent X5's WebSettings: passes each setting on to android.webkit's.
package com.tencent.smtt.sdk;

public class WebSettings {
	public enum LayoutAlgorithm {
		SINGLE_COLUMN
	}

	public enum RenderPriority {
		HIGH
	}

	private final android.webkit.WebSettings mSettings;

	WebSettings(android.webkit.WebSettings settings) {
		mSettings = settings;
	}

	public void setJavaScriptEnabled(boolean enabled) {
		mSettings.setJavaScriptEnabled(enabled);
	}

	public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
		mSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
	}

	@SuppressWarnings("deprecation")
	public void setRenderPriority(RenderPriority priority) {
		mSettings.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
	}

	public void setBlockNetworkImage(boolean block) {
		mSettings.setBlockNetworkImage(block);
	}

	public void setLoadWithOverviewMode(boolean overview) {
		mSettings.setLoadWithOverviewMode(overview);
	}

	public void setUseWideViewPort(boolean wide) {
		mSettings.setUseWideViewPort(wide);
	}
}
