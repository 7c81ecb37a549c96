/*
 * Holds one detected form: its outline polygon, the recognized tokens, a validity flag and a
 * pattern center point. The constructor accepts nulls and replaces them with defaults, so every
 * getter returns a non-null value.
 */
package io.gallero.sdk.core.payformscanner.model;

import android.graphics.PointF;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DetectedForm {
    @NotNull
    public final PointF patternCenter;
    @NotNull
    public final List<PointF> polygon;
    @NotNull
    public final List<Token> tokens;
    public final boolean valid;

    public DetectedForm(@Nullable List<? extends PointF> polygon, @Nullable List<? extends Token> tokens, boolean valid, @Nullable PointF patternCenter) {
        List<PointF> list;
        List<Token> tokenList;
        PointF center;
        // A null polygon or token list becomes an empty list. A non-null list is stored as given,
        // not copied, so later changes by the caller show through.
        if (polygon == null) {
            list = CollectionsKt.emptyList();
        } else {
            list = (List<PointF>) polygon;
        }
        this.polygon = list;
        if (tokens == null) {
            tokenList = CollectionsKt.emptyList();
        } else {
            tokenList = (List<Token>) tokens;
        }
        this.tokens = tokenList;
        this.valid = valid;
        if (patternCenter == null) {
            // A missing center defaults to a new PointF, which sits at (0, 0).
            center = new PointF();
        } else {
            center = patternCenter;
        }
        this.patternCenter = center;
    }

    @NotNull
    public final PointF getPatternCenter() {
        return this.patternCenter;
    }

    @NotNull
    public final List<PointF> getPolygon() {
        return this.polygon;
    }

    @NotNull
    public final List<Token> getTokens() {
        return this.tokens;
    }

    public final boolean isValid() {
        return this.valid;
    }
}
