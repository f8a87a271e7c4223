/*
 * Bottom option sheet that works like ActionSheet, except that its listener receives an
 * ActionSheetBuilder as the source. The base class calls notifyDismiss and notifyOtherButtonClick,
 * and both forward to the listener set through Builder. If no listener was set, both do nothing.
 */
package com.meldarix.actionsheetlibrary;

import android.app.FragmentManager;
import android.content.Context;

/**
 * 底部选项面板 (与 ActionSheet 相同, 回调中传回 ActionSheetBuilder)
 */
public class ActionSheetBuilder extends BaseActionSheet {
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
        void onDismiss(ActionSheetBuilder actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheetBuilder actionSheet, int index);
    }

    public static class Builder extends AbstractBuilder<ActionSheetBuilder, Builder> {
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
        ActionSheetBuilder create() {
            ActionSheetBuilder sheet = new ActionSheetBuilder();
            // Only the listener is copied here; the titles and the touch-outside flag reach the
            // sheet later through init in the base builder's show.
            sheet.listener = listener;
            return sheet;
        }
    }
}
