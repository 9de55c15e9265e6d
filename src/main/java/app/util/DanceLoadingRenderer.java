/*
 * Extends LoadingRenderer. computeRender turns progress into field values, and draw paints from
 * those fields, so each frame shows whatever the last computeRender left. computeRender tests
 * every phase window in turn. It updates the ball centres, stretch offsets, arc sweep and centre
 * scale only in windows that contain progress. draw then paints the ring, disc, arc and balls with
 * one shared Paint. Stroke, ring and ball sizes pass through b.a with the context at construction.
 * Builder is the only way to create an instance.
 */
package app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Loading animation: an outer ring, a pulsing centre disc, a sweeping arc and three balls crossing
 * the centre, driven by progress 0 to 1 over DURATION.
 */
public class DanceLoadingRenderer extends LoadingRenderer
{
  /**
   * Phase bounds as fractions of progress.
   */
  private static final float PROGRESS_START = 0.0F;
  private static final float PROGRESS_END = 1.0F;
  private static final float BALL_ENTER_END = 0.125F;
  private static final float BALL_ROTATE_START = 0.125F;
  private static final float BALL_ROTATE_END = 0.375F;
  private static final float SCALE_START = 0.225F;
  private static final float SCALE_END = 0.475F;
  private static final float BALL_EXIT_START = 0.375F;
  private static final float BALL_EXIT_END = 0.54F;
  private static final float HALF_PROGRESS = 0.5F;
  private static final float ROTATE_END = 0.75F;
  private static final float BALL_ENTER_REVERSAL_START = 0.6F;
  private static final float BALL_ENTER_REVERSAL_END = 0.725F;
  private static final float SCALE_SECOND_START = 0.675F;
  private static final float SCALE_SECOND_END = 0.875F;
  private static final float BALL_OUT_REVERSAL_START = 0.875F;
  private static final float STROKE_WIDTH = 1.5F;
  private static final float RING_RADIUS = 12.5F;
  private static final float BALL_RADIUS = 2.0F;
  /**
   * One full cycle of progress from 0 to 1 lasts this long; init copies it into the base duration.
   */
  private static final long DURATION = 1888L;
  /**
   * Per instance, so renderers animating at once keep their own ball positions.
   */
  private final float[] ballCenterX = new float[BALL_COUNT];
  private final float[] ballCenterY = new float[BALL_COUNT];
  /**
   * Sets the length of the ball arrays and the loop bound in draw and computeRender.
   */
  private static final int BALL_COUNT = 3;
  /**
   * -1 has all bits set, so every channel, alpha included, is 0xFF.
   */
  private static final int DEFAULT_COLOR = -1;
  private static final int FULL_CIRCLE_DEGREES = 360;
  /**
   * drawArc measures angles clockwise from the positive x axis, so -90 starts the arc at the top.
   */
  private static final int START_ANGLE = -90;
  private static final int BALL_ANGLE_STEP = 60;
  /**
   * Added to each ball's angle before its slope is taken; at 0 the three lines lie at 0, 60 and
   * 120 degrees.
   */
  private static final int INITIAL_ROTATION = 0;
  /**
   * Flips the third ball so it travels along 120 degrees rather than 300, because its slope is
   * negative.
   */
  private static final int[] BALL_DIRECTIONS = {1, 1, -1};
  /**
   * Static and shared by all instances; each one only maps a fraction to a fraction.
   */
  private static final Interpolator ACCELERATE = new AccelerateInterpolator();
  private static final Interpolator DECELERATE = new DecelerateInterpolator();
  private static final Interpolator FAST_OUT_SLOW_IN = new FastOutSlowInInterpolator();
  private final Paint paint = new Paint();
  /**
   * Holds 0 until reset or a pulse window sets it, then stays between 1 and 1.2.
   */
  private float centerScale;
  private float ballOffsetX;
  private float ballOffsetY;
  /**
   * Arc sweep in degrees, passed to drawArc as is.
   */
  private float rotation;
  private int color;
  private int secondaryColor;
  /**
   * Read only by setInsets. computeRender uses a local of the same name that is derived from
   * bounds.
   */
  private float ringRadius;
  /**
   * Applied to all four sides of the draw bounds. It is computed once in init and not recomputed
   * when the bounds change.
   */
  private float inset;
  private float strokeWidth;
  private float ballRadius;
  /**
   * arcBounds is reused and shrunk further for the arc in draw, while bounds keeps the copy taken
   * before that shrink, which computeRender reads for ball placement.
   */
  private final RectF arcBounds = new RectF();
  private final RectF bounds = new RectF();
  
  private DanceLoadingRenderer(Context context)
  {
    super(context);
    // init must run first because initPaint reads the strokeWidth that init sets.
    init(context);
    initPaint();
  }
  
  private void init(Context context)
  {
    this.strokeWidth = app.dinus.com.loadingdrawable.b.a(context, STROKE_WIDTH);
    this.ringRadius = app.dinus.com.loadingdrawable.b.a(context, RING_RADIUS);
    this.ballRadius = app.dinus.com.loadingdrawable.b.a(context, BALL_RADIUS);
    // Sets the main colour and, through darkenColor, the arc colour.
    setColor(DEFAULT_COLOR);
    // Must follow the ringRadius assignment above, since setInsets reads it. width and height come
    // from the base class.
    setInsets((int)this.width, (int)this.height);
    this.duration = DURATION;
  }
  
  private void initPaint()
  {
    this.paint.setAntiAlias(true);
    this.paint.setStrokeWidth(this.strokeWidth);
    this.paint.setStyle(Paint.Style.STROKE);
  }
  
  @Override
  protected void draw(Canvas canvas, Rect bounds)
  {
    // Restoring to this count also undoes the per-ball rotations below.
    int saveCID = canvas.save();
    
    // Reset from the given bounds on every frame because the arc step shrinks arcBounds further.
    this.arcBounds.set(bounds);
    this.arcBounds.inset(this.inset, this.inset);
    this.bounds.set(this.arcBounds);
    
    // Centre disc radius is half the outer radius, scaled by centerScale.
    float outerCircleRadius = Math.min(this.arcBounds.height(), this.arcBounds.width()) / 2.0F;
    float interCircleRadius = outerCircleRadius / 2.0F;
    // Example: outer radius 20 and stroke 2 give a band width of 9 and an inset of 5.5, so the arc
    // covers radii 10 to 19, between the disc and the ring.
    float centerRingWidth = interCircleRadius - this.strokeWidth / 2.0F;
    
    // Style, colour and width are set before each shape because the arc step changes all three on
    // the shared paint.
    this.paint.setStyle(Paint.Style.STROKE);
    this.paint.setColor(this.color);
    this.paint.setStrokeWidth(this.strokeWidth);
    canvas.drawCircle(this.arcBounds.centerX(), this.arcBounds.centerY(), outerCircleRadius, this.paint);
    
    this.paint.setStyle(Paint.Style.FILL);
    // The disc radius scales with centerScale; for example, an outer radius of 20 at scale 1.2
    // gives a disc of 12.
    canvas.drawCircle(this.arcBounds.centerX(), this.arcBounds.centerY(), this.centerScale * interCircleRadius, this.paint);
    
    // Zero rotation draws no arc; negative values sweep counter-clockwise from the top.
    if (this.rotation != 0.0F)
    {
      this.paint.setColor(this.secondaryColor);
      this.paint.setStyle(Paint.Style.STROKE);
      this.arcBounds.inset(centerRingWidth / 2.0F + this.strokeWidth / 2.0F, centerRingWidth / 2.0F + this.strokeWidth / 2.0F);
      this.paint.setStrokeWidth(centerRingWidth);
      canvas.drawArc(this.arcBounds, START_ANGLE, this.rotation, false, this.paint);
    }
    
    // Colour and fill are restored after the arc so the balls draw in the main colour.
    this.paint.setColor(this.color);
    this.paint.setStyle(Paint.Style.FILL);
    for (int i = 0; i < BALL_COUNT; i++)
    {
      // Each ball is rotated about its own centre so its stretch follows its path, then rotated
      // back.
      canvas.rotate(i * BALL_ANGLE_STEP, ballCenterX[i], ballCenterY[i]);
      // ballOffsetX is always -ballOffsetY, so one axis grows as the other shrinks, by up to
      // ballRadius/4.
      RectF rectF = new RectF(ballCenterX[i] - this.ballRadius - this.ballOffsetX / 2.0F, ballCenterY[i] - this.ballRadius - this.ballOffsetY / 2.0F, ballCenterX[i] + this.ballRadius + this.ballOffsetX / 2.0F, ballCenterY[i] + this.ballRadius + this.ballOffsetY / 2.0F);
      
      canvas.drawOval(rectF, this.paint);
      canvas.rotate(-i * BALL_ANGLE_STEP, ballCenterX[i], ballCenterY[i]);
    }
    canvas.restoreToCount(saveCID);
  }
  
  @Override
  protected void computeRender(float progress)
  {
    // bounds is set in draw; before the first draw it is empty and every ball lands at the origin.
    float ringRadius = Math.min(this.bounds.height(), this.bounds.width()) / 2.0F;
    // Balls are placed in a frame whose origin is the ring's left edge at centre height, so x =
    // ringRadius is the centre. The two offsets below shift the results back to canvas
    // coordinates.
    float originCoordinateX = this.bounds.centerX() - ringRadius;
    float originCoordinateY = this.bounds.centerY();
    
    // Ball centres lie at distance |p|·r from the centre along lines at 0, 60 and 120 degrees,
    // since r/sqrt(slope²+1) is r·|cos|. Entry moves p from -1 to 0, forward exit 0 to 1, reversal
    // entry 1 to 0, reversal exit 0 to -1.
    if ((progress <= BALL_ENTER_END) && (progress > PROGRESS_START))
    {
      // Maps the window 0 to 0.125 onto 0 to 1; for example, progress 0.0625 gives 0.5.
      float ballForwardEnterProgress = (progress - PROGRESS_START) / (BALL_ENTER_END - PROGRESS_START);
      // The stretch runs from ballRadius/4 at the window start to -ballRadius/4 at its end,
      // passing 0 halfway. For example, ballRadius 4 goes from 1 to -1.
      this.ballOffsetY = ((0.5F - ballForwardEnterProgress) * this.ballRadius / 2.0F);
      this.ballOffsetX = (-this.ballOffsetY);
      for (int i = 0; i < BALL_COUNT; i++)
      {
        // Converts i*60 degrees to radians: the slopes are 0, tan 60 ≈ 1.732 and tan 120 ≈ -1.732.
        float slope = (float)Math.tan((i * BALL_ANGLE_STEP + INITIAL_ROTATION) / (float)FULL_CIRCLE_DEGREES * Math.PI * 2.0D);
        // Simplifies to (accel(t) - 1) times the direction. With AccelerateInterpolator's t², t =
        // 0.5 gives p = -0.75.
        float accelerateProgress = (ACCELERATE.getInterpolation(ballForwardEnterProgress) / 2.0F - 0.5F) * 2.0F * BALL_DIRECTIONS[i];
        
        // For ball 0 the slope is 0, so it stays on the horizontal line and y is 0 before the
        // shift.
        ballCenterX[i] = (float)(ringRadius + accelerateProgress * (ringRadius / Math.sqrt(Math.pow(slope, 2.0D) + 1.0D)));
        ballCenterY[i] = (slope * (ballCenterX[i] - ringRadius));
        ballCenterX[i] += originCoordinateX;
        ballCenterY[i] += originCoordinateY;
      }
    }
    // Arc grows clockwise from 0 to 360 degrees.
    if ((progress <= BALL_ROTATE_END) && (progress > BALL_ROTATE_START))
    {
      float decelerateProgress = (progress - BALL_ROTATE_START) / (BALL_ROTATE_END - BALL_ROTATE_START);
      this.rotation = (FULL_CIRCLE_DEGREES * FAST_OUT_SLOW_IN.getInterpolation(decelerateProgress));
    }
    // Centre scales 1, then 1.2 at the midpoint, then back to 1.
    if ((progress <= SCALE_END) && (progress > SCALE_START))
    {
      float scaleProgress = (progress - SCALE_START) / (SCALE_END - SCALE_START);
      // The first half eases up to 1.2 and the second half back down to 1. For example,
      // scaleProgress 0.25 gives 1 + decel(0.5)·0.2 = 1 + 0.75·0.2 = 1.15.
      if (scaleProgress <= 0.5F) {
        this.centerScale = (1.0F + DECELERATE.getInterpolation(2.0F * scaleProgress) * 0.2F);
      } else {
        this.centerScale = (1.2F - ACCELERATE.getInterpolation(2.0F * (scaleProgress - 0.5F)) * 0.2F);
      }
    }
    if ((progress <= BALL_EXIT_END) && (progress > BALL_EXIT_START))
    {
      // Maps the window 0.375 to 0.54 onto 0 to 1; for example, progress 0.4575 gives 0.5.
      float ballForwardExitProgress = (progress - BALL_EXIT_START) / (BALL_EXIT_END - BALL_EXIT_START);
      this.ballOffsetY = ((ballForwardExitProgress - 0.5F) * this.ballRadius / 2.0F);
      this.ballOffsetX = (-this.ballOffsetY);
      for (int i = 0; i < BALL_COUNT; i++)
      {
        float slope = (float)Math.tan((i * BALL_ANGLE_STEP + INITIAL_ROTATION) / (float)FULL_CIRCLE_DEGREES * Math.PI * 2.0D);
        // The /2 and *2 cancel, so p is decel(t) times the direction; t = 0.5 gives p = 0.75.
        float decelerateProgress = DECELERATE.getInterpolation(ballForwardExitProgress) / 2.0F * 2.0F * BALL_DIRECTIONS[i];
        
        ballCenterX[i] = (float)(ringRadius + decelerateProgress * (ringRadius / Math.sqrt(Math.pow(slope, 2.0D) + 1.0D)));
        ballCenterY[i] = (slope * (ballCenterX[i] - ringRadius));
        ballCenterX[i] += originCoordinateX;
        ballCenterY[i] += originCoordinateY;
      }
    }
    // Ranges overlap, and outside every range fields keep their last values; from 0.5 the arc
    // unwinds from -360 to 0.
    if ((progress <= ROTATE_END) && (progress > HALF_PROGRESS))
    {
      // Maps the window 0.5 to 0.75 onto 0 to 1; for example, progress 0.625 gives 0.5.
      float rotateProgress = (progress - HALF_PROGRESS) / (ROTATE_END - HALF_PROGRESS);
      this.rotation = (FULL_CIRCLE_DEGREES * FAST_OUT_SLOW_IN.getInterpolation(rotateProgress) - FULL_CIRCLE_DEGREES);
    }
    else if (progress > ROTATE_END)
    {
      // After 0.75 the arc is hidden.
      this.rotation = 0.0F;
    }
    if ((progress <= BALL_ENTER_REVERSAL_END) && (progress > BALL_ENTER_REVERSAL_START))
    {
      // Maps the window 0.6 to 0.725 onto 0 to 1.
      float ballReversalEnterProgress = (progress - BALL_ENTER_REVERSAL_START) / (BALL_ENTER_REVERSAL_END - BALL_ENTER_REVERSAL_START);
      this.ballOffsetY = ((0.5F - ballReversalEnterProgress) * this.ballRadius / 2.0F);
      this.ballOffsetX = (-this.ballOffsetY);
      for (int i = 0; i < BALL_COUNT; i++)
      {
        float slope = (float)Math.tan((i * BALL_ANGLE_STEP + INITIAL_ROTATION) / (float)FULL_CIRCLE_DEGREES * Math.PI * 2.0D);
        // Simplifies to (1 - accel(t)) times the direction, so p returns from 1 to 0; t = 0.5
        // gives 0.75.
        float accelerateProgress = (0.5F - ACCELERATE.getInterpolation(ballReversalEnterProgress) / 2.0F) * 2.0F * BALL_DIRECTIONS[i];
        
        ballCenterX[i] = (float)(ringRadius + accelerateProgress * (ringRadius / Math.sqrt(Math.pow(slope, 2.0D) + 1.0D)));
        ballCenterY[i] = (slope * (ballCenterX[i] - ringRadius));
        ballCenterX[i] += originCoordinateX;
        ballCenterY[i] += originCoordinateY;
      }
    }
    if ((progress <= SCALE_SECOND_END) && (progress > SCALE_SECOND_START))
    {
      // This pulse lasts 0.2 rather than 0.25.
      float scaleProgress = (progress - SCALE_SECOND_START) / (SCALE_SECOND_END - SCALE_SECOND_START);
      if (scaleProgress <= 0.5F) {
        this.centerScale = (1.0F + DECELERATE.getInterpolation(2.0F * scaleProgress) * 0.2F);
      } else {
        this.centerScale = (1.2F - ACCELERATE.getInterpolation(2.0F * (scaleProgress - 0.5F)) * 0.2F);
      }
    }
    if ((progress <= PROGRESS_END) && (progress > BALL_OUT_REVERSAL_START))
    {
      // Maps the window 0.875 to 1 onto 0 to 1, so progress 1 gives 1.
      float ballReversalExitProgress = (progress - BALL_OUT_REVERSAL_START) / (PROGRESS_END - BALL_OUT_REVERSAL_START);
      this.ballOffsetY = ((ballReversalExitProgress - 0.5F) * this.ballRadius / 2.0F);
      this.ballOffsetX = (-this.ballOffsetY);
      for (int i = 0; i < BALL_COUNT; i++)
      {
        float slope = (float)Math.tan((i * BALL_ANGLE_STEP + INITIAL_ROTATION) / (float)FULL_CIRCLE_DEGREES * Math.PI * 2.0D);
        // Simplifies to -decel(t) times the direction, so p runs from 0 to -1 and ends where the
        // forward entry starts, which closes the loop.
        float decelerateProgress = (0.0F - DECELERATE.getInterpolation(ballReversalExitProgress) / 2.0F) * 2.0F * BALL_DIRECTIONS[i];
        
        ballCenterX[i] = (float)(ringRadius + decelerateProgress * (ringRadius / Math.sqrt(Math.pow(slope, 2.0D) + 1.0D)));
        ballCenterY[i] = (slope * (ballCenterX[i] - ringRadius));
        ballCenterX[i] += originCoordinateX;
        ballCenterY[i] += originCoordinateY;
      }
    }
  }
  
  @Override
  protected void setAlpha(int alpha)
  {
    this.paint.setAlpha(alpha);
  }
  
  @Override
  protected void setColorFilter(ColorFilter colorFilter)
  {
    // The filter stays on the shared paint across draws, so it applies to the ring, disc, arc and
    // balls.
    this.paint.setColorFilter(colorFilter);
  }
  
  @Override
  protected void reset()
  {
    // Ball positions and offsets are not reset.
    this.centerScale = 1.0F;
    this.rotation = 0.0F;
  }
  
  private void setColor(int color)
  {
    this.color = color;
    // Keeps the arc colour in step; a colour change made any other way would leave secondaryColor
    // stale.
    this.secondaryColor = darkenColor(this.color);
  }
  
  private void setRotation(float rotation)
  {
    this.rotation = rotation;
  }
  
  private void setBallRadius(float danceBallRadius)
  {
    this.ballRadius = danceBallRadius;
  }
  
  private float getBallRadius()
  {
    return this.ballRadius;
  }
  
  private float getRotation()
  {
    return this.rotation;
  }
  
  private void setInsets(int width, int height)
  {
    float minEdge = Math.min(width, height);
    // Without a ring radius, or with a negative edge, the inset keeps half the stroke inside the
    // bounds.
    if ((this.ringRadius <= 0.0F) || (minEdge < 0.0F)) {
      this.inset = ((float)Math.ceil(this.strokeWidth / 2.0F));
    } else {
      // Centres a ring of ringRadius, e.g. 100×80 with ringRadius 25 gives inset 15.
      this.inset = (minEdge / 2.0F - this.ringRadius);
    }
  }
  
  // 透明度减半后的颜色
  private int darkenColor(int c)
  {
    // Each channel is shifted down and masked to 0..255. Masking the alpha clears the sign bits
    // that >> copies in.
    int alpha = c >> 24 & 0xFF;
    int red = c >> 16 & 0xFF;
    int green = c >> 8 & 0xFF;
    int blue = c & 0xFF;
    
    // Halves alpha only, e.g. 0xFFFFFFFF becomes 0x7FFFFFFF.
    return alpha / 2 << 24 | red << 16 | green << 8 | blue;
  }
  
  /**
   * The only way to create a renderer, since the constructor is private; it holds the context
   * until build.
   */
  public static class Builder
  {
    private Context context;
    
    public Builder(Context mContext)
    {
      this.context = mContext;
    }
    
    public DanceLoadingRenderer build()
    {
      // Each build returns a new renderer with its own ball arrays and animation fields.
      return new DanceLoadingRenderer(this.context);
    }
  }
}
