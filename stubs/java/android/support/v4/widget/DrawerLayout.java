// Stand-in for the support library's DrawerLayout, which the served support-v4 r7 lacks: holds the
// content and a drawer laid over it; closeDrawer hides the drawer, and an open drawer casts the
// shadow set by setDrawerShadow over the content beside it.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
	private Drawable shadow;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Gravity is ignored; the support class shadows only the drawer on that edge.
	 */
	public void setDrawerShadow(int resId, int gravity) {
		shadow = getResources().getDrawable(resId, null);
		invalidate();
	}

	public void closeDrawer(View drawerView) {
		drawerView.setVisibility(View.GONE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View drawer = getChildCount() > 1 ? getChildAt(1) : null;
		if (shadow != null && drawer != null && drawer.getVisibility() == View.VISIBLE) {
			int edge = drawer.getRight();
			shadow.setBounds(edge, drawer.getTop(), edge + shadow.getIntrinsicWidth(), drawer.getBottom());
			shadow.draw(canvas);
		}
	}
}
