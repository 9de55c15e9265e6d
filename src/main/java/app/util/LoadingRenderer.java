/*
 * Base for loading animations: it sets a square size from b.a applied to 56 and a cycle of 1333
 * ms, and subclasses compute a frame from a progress value between 0 and 1 and draw it.
 */
package app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;

/**
 * 加载动画Renderer基类: 56dp见方，默认一轮1333ms; 子类按进度(0到1)计算并绘制
 */
public abstract class LoadingRenderer
{
  private static final float DEFAULT_SIZE = 56.0F;
  private static final long DEFAULT_DURATION = 1333L;
  
  protected float width;
  protected float height;
  protected long duration;
  
  public LoadingRenderer(Context context)
  {
    this.width = app.dinus.com.loadingdrawable.b.a(context, DEFAULT_SIZE);
    // Height always starts equal to width; subclasses may change it, the width or the duration
    // afterwards.
    this.height = this.width;
    this.duration = DEFAULT_DURATION;
  }
  
  protected abstract void draw(Canvas canvas, Rect bounds);
  
  protected abstract void computeRender(float renderProgress);
  
  protected abstract void setAlpha(int alpha);
  
  protected abstract void setColorFilter(ColorFilter colorFilter);
  
  protected abstract void reset();
}
