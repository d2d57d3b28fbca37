// Replacement written for this project (com.yd.mgstar) for the Android-PickerView library.
// Written from the app's callers only.
package com.bigkoo.pickerview.builder;

import com.bigkoo.pickerview.configure.PickerOptions;

/** The setters both picker builders share; each returns the concrete builder so chains keep going. */
public abstract class BasePickerBuilder<B extends BasePickerBuilder<B>> {

    protected final PickerOptions options;

    protected BasePickerBuilder(PickerOptions options) {
        this.options = options;
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B setTitleText(String titleText) {
        options.titleText = titleText;
        return self();
    }

    public B setTitleColor(int titleColor) {
        options.titleColor = titleColor;
        return self();
    }

    public B setSubmitColor(int submitColor) {
        options.submitColor = submitColor;
        return self();
    }

    public B setCancelColor(int cancelColor) {
        options.cancelColor = cancelColor;
        return self();
    }

    public B setTitleBgColor(int titleBgColor) {
        options.titleBgColor = titleBgColor;
        return self();
    }

    /** Row text size in sp. */
    public B setContentTextSize(int contentTextSize) {
        options.contentTextSize = contentTextSize;
        return self();
    }

    public B setLineSpacingMultiplier(float lineSpacingMultiplier) {
        options.lineSpacingMultiplier = lineSpacingMultiplier;
        return self();
    }

    public B isDialog(boolean isDialog) {
        options.isDialog = isDialog;
        return self();
    }
}
