package com.obberex.mhcsdk.widgets;

/** An icon drawn from text; held by list rows for their leading and trailing icons. */
public class TextDrawable {
}
