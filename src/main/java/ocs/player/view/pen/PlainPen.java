/*
 * Solid pen that only adds a tab-separated toString of its renderer, drawn flag, stroke width and
 * style.
 */
package ocs.player.view.pen;

import android.graphics.Paint;

/**
 * 实心笔
 */
public class PlainPen extends BasePen
{
  public PlainPen(float size, int color, Paint.Style style)
  {
    super(size, color, style);
  }

  @Override
  public String toString()
  {
    return "\tplainPen: " + "\tshap: " + renderer + "\thasDraw: " + hasDrawn
        () + "\tsize: " + strokeWidth + "\tstyle:"
        + style;
  }
}
