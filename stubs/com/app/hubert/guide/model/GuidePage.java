// Stand-in for NewbieGuide (com.app.hubert.guide), which no registry serves: one page of a guide,
// its highlights.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    public final List<HighLight> highLights = new ArrayList<>();

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLightWithOptions(View view, HighLight.Shape shape, HighlightOptions options) {
        highLights.add(new HighLight(view, null, shape, options));
        return this;
    }

    public GuidePage addHighLightWithOptions(RectF rectF, HighlightOptions options) {
        highLights.add(new HighLight(null, rectF, HighLight.Shape.RECTANGLE, options));
        return this;
    }
}
