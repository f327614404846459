/*
 * Builds a PopupWindow from a layout resource through a fluent Builder. The setters only record
 * values; create() then inflates the layout, applies the size, animation, background and touch
 * settings, and hands the inflated view to an optional ViewInterface so the caller can find child
 * views and attach listeners. The window is returned without being shown, and showing and
 * dismissing it are up to the caller.
 */
package com.zalrano.weatherad.widgets.PopupWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public class CommonPopupWindow extends PopupWindow {

    /**
     * Private, so instances come only from Builder.create().
     */
    private CommonPopupWindow(Context context) {
        super(context);
    }

    public interface ViewInterface {
        /**
         * Receives the inflated root view and its layout id, so one implementation can serve
         * several layouts.
         */
        void getChildView(View view, int layoutResId);
    }

    public static class Builder {
        private final Context context;
        /**
         * Must be set before create(), because inflating 0 throws Resources.NotFoundException.
         */
        private int layoutResId;
        /**
         * Pixel sizes or the LayoutParams constants; if left unset they stay 0.
         */
        private int width;
        private int height;
        /**
         * The unset value 0 means no animation for a PopupWindow.
         */
        private int animationStyle;
        private ViewInterface listener;
        /**
         * Controls both outside touches and focus in create(), and is true when never set.
         */
        private boolean outsideTouchable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public CommonPopupWindow create() {
            CommonPopupWindow popup = new CommonPopupWindow(context);
            // Inflated with no parent, so the root's layout_width and layout_height are ignored
            // and the size comes only from setWidth and setHeight.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            popup.setContentView(view);
            popup.setWidth(width);
            popup.setHeight(height);
            popup.setAnimationStyle(animationStyle);
            // Colour 0 is fully transparent, so only the layout is visible while the window still
            // has a background drawable.
            popup.setBackgroundDrawable(new ColorDrawable(0));
            popup.setOutsideTouchable(outsideTouchable);
            // Focus follows the same flag, so a popup that closes on outside touches also takes
            // key events, and one that does not leaves focus with the window below.
            popup.setFocusable(outsideTouchable);
            if (listener != null) {
                // Called after the content view is set, with the same view the popup shows.
                listener.getChildView(view, layoutResId);
            }
            return popup;
        }
    }
}
