/*
 * Overlays a movable, resizable crop box on a bitmap shown in an ImageView and cuts that box out
 * as a new bitmap. setImageBitmap records the image bounds in src and shown. The first onDraw
 * after init or a crop centers a box through imageScale, and later draws shade the four strips
 * outside the box. On ACTION_DOWN the touch handler decides between moving (press inside the box)
 * and resizing (press near a corner handle); each ACTION_MOVE then applies the delta from the last
 * pointer position kept in mx and my. getSubsetBitmap maps the box to bitmap pixels and narrows
 * src to that box.
 */
package com.lorsanor.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lorsanor.utils.BitmapUtilities;
import com.lorsanor.utils.Constant;

public class CropAvatarView extends ImageView {
	/**
	 * Working mutable copy that is displayed, cropped and rotated.
	 */
	private Bitmap bitMap = null ;
	/**
	 * Assigned only while null, so later images and rotations leave it holding the first bitmap
	 * set.
	 */
	private Bitmap raw = null ;
	/**
	 * Bounds the box may move and resize within: the image's intrinsic size at first, the previous
	 * box after a crop.
	 */
	private RectF src = null ;
	private RectF shown = null ;// the whole image, in src's units
	private RectF chooseArea = null ;//选择区域
	private Paint mPaint = null;
	private Matrix matrix = null ;
	private int mx = 0 ;
	private int my = 0 ;//保存按下时的横坐标和纵坐标
	/**
	 * True from a press that hit the box or a handle until ACTION_UP; ACTION_MOVE acts only while
	 * it is set.
	 */
	private boolean touchFlag = false ;
	private boolean cutFlag = false ;
	/**
	 * Corner handle being dragged, one of the PRESS_ constants, or -1 when none.
	 */
	private int recFlag = -1 ;
	/**
	 * Makes the next onDraw recenter the box.
	 */
	private boolean firstFlag = false ;
	private RectF recLT = null ;//四个小方块
	private RectF recRT = null ;
	private RectF recLB = null ;
	private RectF recRB = null ;
	private static final int PRESS_LB = 0 ;
	private static final int PRESS_LT = 1 ;
	private static final int PRESS_RB = 2 ;
	private static final int PRESS_RT = 3 ;
	
	/**
	 * Shaded strips around the box: left and right span all of src's height, top and bottom only
	 * the box's width, so they never overlap.
	 */
	private RectF leftRectL = null ;
	private RectF leftRectR = null ;
	private RectF leftRectT = null ;
	private RectF leftRectB = null ;
	/**
	 * Out of 255 on the paint's default black, giving a faint tint.
	 */
	private final static int LEFT_AREA_ALPHA = 25 ;
	private Paint leftAreaPaint = null ;
	
	static final String TAG = "CropAvatarView";
	
	public CropAvatarView(Context context) {
		super(context);
		init();
	}

	public CropAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPadding(0, 0, 0, 0);
		init();
	}

	/**
	 * Resets handles, paints and an empty box and clears src, so setImageBitmap must run before
	 * the view draws, since imageScale reads src.
	 */
	public void init() {
		cutFlag = true ;
		recLT = new RectF() ;
		recLB = new RectF() ;
		recRT = new RectF() ;
		recRB = new RectF() ;
		mPaint = new Paint() ;
		mPaint.setColor(Color.RED) ;
		mPaint.setStyle(Paint.Style.STROKE) ;
		chooseArea = new RectF()  ;
		setPressRecLoc() ;
		src = null ;
		firstFlag = true ;
		leftAreaPaint = new Paint() ;
		leftAreaPaint.setStyle(Paint.Style.FILL) ;
		leftAreaPaint.setAlpha(LEFT_AREA_ALPHA) ;
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
		// Box coordinates use the drawable's intrinsic size; getSubsetBitmap converts them to
		// bitmap pixels.
		src = new RectF(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
		shown = new RectF(src);
		bitMap = bm.copy(Bitmap.Config.ARGB_8888, true);
		if(raw == null)
			raw = bm.copy(Bitmap.Config.ARGB_8888, true);
		super.setImageBitmap(bitMap);
		leftRectB = new RectF() ;
		leftRectL = new RectF() ;
		leftRectR = new RectF() ;
		leftRectT = new RectF() ;
	}
	
	public void imageScale() {
		float imageViewL = src.left ;
		float imageViewR = src.right ;
		float imageViewT = src.top ;
		float imageViewB = src.bottom ;
		// Initial box is 160 by 160, centered in src and clamped to it. For a 400 by 300 image
		// it gives left 120, right 280, top 70, bottom 230.
		float left = (src.left + src.right) / 2 - 80 ;
		// For an image 100 wide, left is 50 - 80 = -30 and clamps to 0 while right is 130 and
		// clamps to 100, so the box spans the whole width.
		if(left < src.left)
			left = src.left ;
		float right = (src.left + src.right) / 2 + 80 ;
		if(right > src.right)
			right = src.right ;
		float top = (src.top + src.bottom) / 2 - 80 ;
		if(top < src.top)
			top = src.top ;
		float bottom = (src.top + src.bottom) / 2 + 80 ;
		if(bottom > src.bottom)
			bottom = src.bottom ;
		chooseArea.set(left, top, right, bottom) ;
		setPressRecLoc() ;
	}
	
	public Bitmap getSubsetBitmap() {
		// Bitmap pixels per unit of the shown image's size. With an 800 px bitmap shown 400 wide,
		// scalex is 2, so a box left of 120 starts the crop at x 240.
		float scalex = (float) bitMap.getWidth() / shown.width();
		float scaley = (float) bitMap.getHeight() / shown.height();
		// All four values are truncated to int; tr and br are a width and a height, not edges.
		int x = (int) (chooseArea.left * scalex);
		int tr = (int) ((chooseArea.right - chooseArea.left) * scalex);
		int y = (int) (chooseArea.top * scaley);
		int br = (int) ((chooseArea.bottom - chooseArea.top) * scaley);
		// src becomes the cropped region, in the box's own units, and firstFlag makes the next
		// onDraw center a fresh box inside it.
		src = new RectF(chooseArea);
		firstFlag = true ;
		set_LeftArea_Alpha();
		// Only the returned bitmap is cropped; bitMap itself is left as it was.
		return Bitmap.createBitmap(bitMap, x, y, tr, br);
	}
	
	public RectF getchooseArea() {
		return chooseArea;
	}

	/**
	 * A move that would cross any edge of src instead snaps the box flush to that edge, keeping
	 * its size. Example: box left 10, x of -25 sets left to 0 and moves right by -10. In that case
	 * the delta on the other axis is dropped for this event.
	 */
	public void movechooseArea(int x, int y) {
		if(chooseArea.left + x < src.left || chooseArea.right + x > src.right
				|| chooseArea.top + y < src.top || chooseArea.bottom + y > src.bottom) {
			if(chooseArea.left + x < src.left) {
				chooseArea.set(src.left, chooseArea.top, chooseArea.right + src.left - chooseArea.left, chooseArea.bottom);//left right
			}
			if(chooseArea.right + x > src.right) {
				chooseArea.set(chooseArea.left + src.right - chooseArea.right, chooseArea.top, src.right, chooseArea.bottom);
			}
			if(chooseArea.top + y < src.top) {
				chooseArea.set(chooseArea.left, src.top, chooseArea.right, chooseArea.bottom + src.top - chooseArea.top);//top bot
			}
			if(chooseArea.bottom + y > src.bottom) {
				chooseArea.set(chooseArea.left, chooseArea.top + src.bottom - chooseArea.bottom , chooseArea.right, src.bottom);
			}
		} else {
			chooseArea.set(chooseArea.left + x, chooseArea.top + y, chooseArea.right + x, chooseArea.bottom + y);
		}
		setPressRecLoc() ;
		// Green marks a box being moved; onTouchEvent resets the paint to red at the start of each
		// event.
		mPaint.setColor(Color.GREEN) ;
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mPaint.setColor(Color.RED) ;
		// The interior test runs before the handle test; a press matching neither leaves touchFlag
		// false, so the gesture is ignored.
		if (event.getAction() == MotionEvent.ACTION_DOWN && cutFlag) {
			mx = (int) event.getX();
			my = (int) event.getY();
			if (judgeLocation(mx, my) == true) {
				touchFlag = true;
				mPaint.setColor(Color.GREEN) ;
				invalidate();
				return true;
			} else if(findPressedCorner((int)event.getX(), (int)event.getY()) == true) {
				touchFlag = true ;
				mPaint.setColor(Color.RED) ;
				return true ;
			}
		}
		if(event.getAction() == MotionEvent.ACTION_MOVE && touchFlag == true) {
			// True when a corner handle was pressed and the box was resized.
			if(dragCorner((int)event.getX(), (int)event.getY()) == true)
				return true ;
			// A box covering all of src has no room to move.
			if(!(chooseArea.left == src.left && chooseArea.top == src.top && chooseArea.right == src.right && chooseArea.bottom == src.bottom)) {
				movechooseArea((int)event.getX() - mx, (int)event.getY() - my);
				mx = (int) event.getX();//每次移动后，获取当前x，y位置
				my = (int) event.getY();
			}
		}
		// Ends any move or resize gesture.
		if(event.getAction() == MotionEvent.ACTION_UP) {
			recFlag = -1 ;
			invalidate();
			touchFlag = false;
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Each step uses the delta from the last pointer position, and mx and my are then updated, so
	 * successive moves add up instead of repeating.
	 */
	private boolean dragCorner(int x, int y) {
		switch (recFlag) {
		case PRESS_LB: pressLB(x - mx, y - my) ;
			break ;
		case PRESS_LT: pressLT(x - mx, y - my) ;
			break ;
		case PRESS_RB: pressRB(x - mx, y - my) ;
			break ;
		case PRESS_RT: pressRT(x - mx, y - my) ;
			break ;
		default : return false ;
		}
		mx = x;
		my = y;
	    invalidate();
	    return true ;
	}
	
	/**
	 * Handles are tested in the order LB, LT, RB, RT and the first hit wins. With a box 30 high,
	 * the enlarged hit areas of LB and LT overlap, and LB takes the press.
	 */
	public boolean findPressedCorner(int x, int y) {
		boolean returnFlag = false ;
		if (isInRect(x, y, recLB) == true) {
			recFlag = PRESS_LB ;
			returnFlag = true ;
		} else if (isInRect(x, y, recLT) == true) {
			recFlag = PRESS_LT ;
			returnFlag = true ;
		} else if (isInRect(x, y, recRB) == true) {
			recFlag = PRESS_RB ;
			returnFlag = true;
		} else if (isInRect(x, y, recRT) == true) {
			recFlag = PRESS_RT ;
			returnFlag = true ;
		}
		return returnFlag ;
	}

	/**
	 * Adds a 20 px margin, so a 10 by 10 handle accepts presses in a 50 by 50 area; x limits are
	 * inclusive, y limits strict.
	 */
	public boolean isInRect(int x, int y, RectF rect) {
		if (x >= rect.left - 20 && x <= rect.right + 20 && y > rect.top - 20
				&& y < rect.bottom + 20) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * A horizontal step overrides the vertical one and moves the bottom by the opposite amount.
	 * Dragging left by 10 widens and heightens the box by 10 each, so a square stays square. Steps
	 * that break a limit fall to the clamping branch.
	 */
	private void pressLB(int x, int y) {
		if(x != 0) {
			y = -x ;
		} else if(y != 0) {
			x = -y ;
		}
		float left = chooseArea.left + x ;
		float right = chooseArea.right ;
		float top = chooseArea.top ;
		float bottom = chooseArea.bottom + y ;
		if(!(left > right -30 || left < src.left || bottom > src.bottom || bottom < top + 30 )) {
			chooseArea.set(left, top, right, bottom) ;
		} else {
			if(x + left < src.left) {
				left = src.left ;
				bottom = chooseArea.bottom ;
			}
			if(y + bottom > src.bottom) {
				bottom = src.bottom ;
				left = chooseArea.left  ;
			}
			if(chooseArea.left + x > chooseArea.right - 30) {
				left = chooseArea.right - 30 ;
			}
			if(chooseArea.bottom + y < chooseArea.top + 30) {
				bottom = chooseArea.top + 30 ;
			}
			chooseArea.set(left, top, right, bottom) ;
		}
		setPressRecLoc();
	}
	
	/**
	 * Both edges move by the same step. Example: box left 10, top 50, step -20 gives left -10,
	 * which clamps to 0 with top kept at 50. The box is then held at least 30 wide and 30 high.
	 */
	private void pressLT(int x, int y) {
		float left = 0 ;
		float right = 0 ;
		float top = 0 ;
		float bottom = 0 ;
		if(x != 0) {
			y = x ;
		} else if(y != 0) {
			x = y ;
		}
		left = chooseArea.left + x ;
		right = chooseArea.right ;
		top = chooseArea.top + y ;
		bottom = chooseArea.bottom ;
		if(!(left > right - 30 || left < src.left || top > bottom - 30 || top < src.top)) {
			chooseArea.set(left, top, right, bottom) ;
		} else {
			if(left < src.left) {
				left = src.left ;
				top = chooseArea.top ;
			}
			if(top < src.top) {
				top = src.top ;
				left = chooseArea.left ;
			}
			if(left > right - 30) {
				left = right - 30 ;
			}
			if(top > bottom - 30) {
				top = bottom - 30 ;
			}
			chooseArea.set(left, top, right, bottom) ;
		}
		setPressRecLoc() ;
	}
	
	/**
	 * The right edge moves by x and the top by -x, so width and height grow or shrink together.
	 */
	private void pressRT(int x, int y) {
		if(x != 0) {
			y = -x ;
		} else if(y != 0) {
			x = -y ;
		}
		float left = chooseArea.left ;
		float right = chooseArea.right + x ;
		float top = chooseArea.top + y ;
		float bottom = chooseArea.bottom ;
		if(!(right > src.right || right < left + 30 || top > bottom - 30 || top < src.top)) {
			chooseArea.set(left, top, right, bottom) ;
		} else {
			if(right > src.right) {
				right = src.right ;
				top = chooseArea.top ;
			}
			if(top < src.top) {
				top = src.top ;
				right = chooseArea.right ;
			}
			if(right < left + 30) {
				right = left + 30 ;
			}
			if(top > bottom - 30) {
				top = bottom - 30 ;
			}
			chooseArea.set(left, top, right, bottom) ;
		}
		setPressRecLoc() ;
	}
	
	/**
	 * Right and bottom edges move by the same step; the clamps keep them inside src and at least
	 * 30 from the opposite edges.
	 */
	private void pressRB(int x, int y) {
		if(x != 0) {
			y = x ;
		} else if(y != 0) {
			x = y ;
		}
		float left = chooseArea.left ;
		float right = chooseArea.right + x ;
		float top = chooseArea.top ;
		float bottom = chooseArea.bottom + y ;
		if(!(right > src.right || right < left + 30 || bottom > src.bottom || bottom < top + 30)) {
			chooseArea.set(left, top, right, bottom) ;
		} else {
			if(right > src.right) {
				right = src.right ;
				bottom = chooseArea.bottom ;
			}
			if(bottom > src.bottom) {
				bottom = src.bottom ;
				right = chooseArea.right ;
			}
			if(right < left + 30) {
				right = left + 30 ;
			}
			if(bottom < top + 30) {
				bottom = top + 30 ;
			}
			chooseArea.set(left, top, right, bottom) ;
		}
		setPressRecLoc();
	}
	
	/**
	 * Handles are 10 by 10 squares centered on the corners. This must run after every change to
	 * chooseArea, because drawing and the hit tests read them.
	 */
	private void setPressRecLoc() {
		recLT.set(chooseArea.left - 5, chooseArea.top - 5,
				chooseArea.left + 5, chooseArea.top + 5);
		recLB.set(chooseArea.left - 5, chooseArea.bottom - 5,
				chooseArea.left + 5, chooseArea.bottom + 5);
		recRT.set(chooseArea.right - 5, chooseArea.top - 5,
				chooseArea.right + 5, chooseArea.top + 5);
		recRB.set(chooseArea.right - 5, chooseArea.bottom - 5,
				chooseArea.right + 5, chooseArea.bottom + 5);
	}
	
	/**
	 * The 10 px inset sends presses near the border to the handle test instead of a move.
	 */
	public boolean judgeLocation(float x, float y) {
		float start_x = getchooseArea().left;
		float start_y = getchooseArea().top;
		float last_x = getchooseArea().right;
		float last_y = getchooseArea().bottom;
		if (x > start_x + 10 && x < last_x - 10 && y > start_y + 10
				&& y < last_y - 10) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// On the recentering frame the strips are not recomputed; after setImageBitmap they are
		// still empty.
		if(firstFlag == true) {
			imageScale();
			firstFlag = false ;
			mPaint.setColor(Color.RED) ;
		} else {
			set_LeftArea_Alpha() ;
		}
		canvas.drawRect(chooseArea, mPaint) ;
		// The paint stays blue after this frame. The box's red or green comes from the touch
		// handlers or the first-draw branch.
		mPaint.setColor(Color.BLUE) ;
		canvas.drawRect(recLT, mPaint);//绘制四个小方块
		canvas.drawRect(recLB, mPaint);
		canvas.drawRect(recRT, mPaint);
		canvas.drawRect(recRB, mPaint);
		canvas.drawRect(leftRectL, leftAreaPaint) ;
		canvas.drawRect(leftRectR, leftAreaPaint) ;
		canvas.drawRect(leftRectT, leftAreaPaint) ;
		canvas.drawRect(leftRectB, leftAreaPaint) ;
	}
	
	public void set_LeftArea_Alpha() {
		leftRectL.set(src.left, src.top, chooseArea.left, src.bottom) ;
		leftRectR.set(chooseArea.right, src.top, src.right, src.bottom) ;
		leftRectT.set(chooseArea.left, src.top, chooseArea.right, chooseArea.top) ;
		leftRectB.set(chooseArea.left, chooseArea.bottom, chooseArea.right, src.bottom) ;
	}
	
	/**
	 * Rotates bm, caps the result to the display size less 40 px per side horizontally and 150 px
	 * per side vertically, shrinks it with getBitmapThumbnail, then runs init and setImageBitmap
	 * so the next draw recenters the box. Example: a 1080 wide display caps the width at 1000.
	 */
	public void rotate(Bitmap bm, float degrees) {
		matrix = getImageMatrix() ;
		matrix.setRotate(degrees) ;
		bitMap = Bitmap.createBitmap(bm, 0, 0,
				bm.getWidth(), bm.getHeight(), matrix, true) ;
		int width = bitMap.getWidth() ;
		int height = bitMap.getHeight() ;
        int dispWidth = Constant.getDispWidth(super.getContext()) - 40 * 2;
		if (width > dispWidth) {
            width = dispWidth;
        }
        int dispHeight = Constant.getDispHeight(super.getContext()) - 150 * 2;
		if(height > dispHeight) {
            height = dispHeight ;
		}
		bitMap = BitmapUtilities.getBitmapThumbnail(bitMap, width, height) ;
		init() ;
		setImageBitmap(bitMap) ;
	}
}
