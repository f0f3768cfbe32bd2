/*
 * Stand-in for the page indicator library's circle indicator: one dot per page of the pager it
 * is given, the current page's dot filled, following the pager's page changes.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final float radius = 4 * getResources().getDisplayMetrics().density;
  private ViewPager pager;
  private int current;

  public CirclePageIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setColor(Color.DKGRAY);
    paint.setStrokeWidth(radius / 3);
  }

  public void setViewPager(ViewPager pager) {
    this.pager = pager;
    pager.setOnPageChangeListener(this);
    invalidate();
  }

  public void setCurrentItem(int item) {
    pager.setCurrentItem(item);
  }

  @Override
  public void onPageSelected(int position) {
    current = position;
    invalidate();
  }

  /**
   * Scroll offsets are ignored here, so the filled dot jumps on selection; the library's indicator
   * moves it along with the scroll.
   */
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (radius * 4));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int count = pager == null ? 0 : pager.getAdapter().getCount();
    float step = radius * 3;
    float x = (getWidth() - step * (count - 1)) / 2;
    for (int i = 0; i < count; i++) {
      paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
      canvas.drawCircle(x + step * i, getHeight() / 2f, radius, paint);
    }
  }
}
