/*
 * Bottom option sheet whose listener is set through its Builder. The base class calls
 * notifyDismiss and notifyOtherButtonClick, and both forward to that listener with this sheet as
 * the source. If no listener was set, both callbacks do nothing.
 */
package com.meldarix.actionsheetlibrary;

import android.app.FragmentManager;
import android.content.Context;

/**
 * 底部选项面板
 */
public class ActionSheet extends BaseActionSheet {
    private ActionSheetListener listener;

    /**
     * The fragment manager given here is the one the sheet is added to when the builder's show
     * runs.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    void notifyDismiss(boolean isCancel) {
        if (listener != null) {
            listener.onDismiss(this, isCancel);
        }
    }

    @Override
    void notifyOtherButtonClick(int index) {
        if (listener != null) {
            listener.onOtherButtonClick(this, index);
        }
    }

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    public static class Builder extends AbstractBuilder<ActionSheet, Builder> {
        private ActionSheetListener listener;

        Builder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager);
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        Builder self() {
            return this;
        }

        @Override
        ActionSheet create() {
            ActionSheet sheet = new ActionSheet();
            // Only the listener is copied here; the titles and the touch-outside flag reach the
            // sheet later through init in the base builder's show.
            sheet.listener = listener;
            return sheet;
        }
    }
}
