// Stand-in for sdlv's MenuItem: one button of a row menu.
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

public class MenuItem {
	public static final int DIRECTION_RIGHT = -1;

	final int width;
	final String text;
	final int textColor;
	final int textSize;
	final int direction;
	final Drawable background;

	private MenuItem(Builder b) {
		width = b.width;
		text = b.text;
		textColor = b.textColor;
		textSize = b.textSize;
		direction = b.direction;
		background = b.background;
	}

	public static class Builder {
		private int width;
		private String text;
		private int textColor;
		private int textSize;
		private int direction = DIRECTION_RIGHT;
		private Drawable background;

		public Builder setWidth(int width) {
			this.width = width;
			return this;
		}

		public Builder setText(String text) {
			this.text = text;
			return this;
		}

		public Builder setTextColor(int textColor) {
			this.textColor = textColor;
			return this;
		}

		public Builder setTextSize(int textSize) {
			this.textSize = textSize;
			return this;
		}

		public Builder setDirection(int direction) {
			this.direction = direction;
			return this;
		}

		public Builder setBackground(Drawable background) {
			this.background = background;
			return this;
		}

		public MenuItem build() {
			return new MenuItem(this);
		}
	}
}
