/*
 * A menu view that holds a RayLayout of item views and a control ImageView, both inflated from
 * ray_menu. Tapping the control rotates its image and asks mRayLayout to switch between expanded
 * and collapsed. Tapping an item scales that item up and every other child down. When the tapped
 * item has a listener, the animations are cleared and the layout is switched once the scale ends,
 * and then the item's own listener runs. Both click paths share animDuration and mRayLayout, and
 * both ignore taps while mRayLayout reports it is animating.
 */
package com.meldarix.arc_menu_library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class RayMenu extends RelativeLayout {
    // 动画时长（毫秒）
    public int animDuration = 400;

    public RayMenu(Context context) {
        super(context);
        initView(context);
    }

    public RayMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public interface AnimEndListener{
        void animEnd();
    }

    /**
     * 缩放动画，放大时从1倍到2倍，否则从1倍缩小到0
     */
    private static Animation createScaleAnimation(long duration,boolean zoomIn){
        AnimationSet animationSet = new AnimationSet(true);
        float scaleSize = zoomIn ? 2f : 0;
        // For either value of zoomIn this equals scaleSize, so both axes scale together: 1 to 2
        // when zooming in, 1 to 0 otherwise.
        float scaleBackSize = !zoomIn ? 0 : 2f;
        // Pivot values of 0.5 relative to self scale the view about its own centre rather than its
        // top-left corner.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1,scaleSize,1,scaleBackSize, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(duration);
        animationSet.setInterpolator(new LinearInterpolator());
        // Fill-after keeps the final scale (doubled or vanished) until clearAnimation is called,
        // which resetItems does.
        animationSet.setFillAfter(true);
        return animationSet;
    }

    public RayLayout mRayLayout;
    public ImageView mMenuIv;

    private void initView(Context context) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        // Children may draw outside this layout's bounds, so an item scaled to twice its size is
        // not cut off at the edges.
        setClipChildren(false);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the root attaches the inflated views to RayMenu, which is why the
        // findViewById calls below can reach them.
        layoutInflater.inflate(R.layout.ray_menu,this);

        mRayLayout = (RayLayout) findViewById(R.id.item_layout);
        mMenuIv = (ImageView) findViewById(R.id.control_hint);
        mMenuIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 动画执行过程中 禁止点击
                if (!mRayLayout.isAnimating()) {
                    // The current state picks the rotation: expanded gives 45 to 0 degrees, and
                    // collapsed gives 0 to 45 degrees.
                    boolean state = mRayLayout.isExpanded();

                    //旋转图片
                    mMenuIv.startAnimation(createRotateAnimation(state));

                    // The duration is set before switchState so the layout's animation uses the
                    // current animDuration.
                    mRayLayout.setAnimDuration(animDuration);
                    mRayLayout.switchState(true);
                }
            }
        });
    }

    /**
     * The item becomes a child of mRayLayout, and its click goes through the wrapper so the scale
     * animations run before l.
     */
    public void addItem(View v, OnClickListener l) {
        mRayLayout.addView(v);
        v.setOnClickListener(wrapClickListener(l));
    }

    private OnClickListener wrapClickListener(final OnClickListener l) {
        return new OnClickListener() {

            @Override
            public void onClick(final View v) {
                //没有在动画中时
                if (!mRayLayout.isAnimating()) {
                    int childCount = mRayLayout.getChildCount();
                    //将不是点击的item设置为缩小动画
                    for(int i = 0; i < childCount; i++) {
                        View childView = mRayLayout.getChildAt(i);
                        // Compared by reference, so only the clicked view is left out of the
                        // shrink animation.
                        if (childView != v) {
                            startViewAnimation(childView, false, animDuration);
                        }
                    }

                    //将点击项目设置为放大动画
                    Animation anim = startViewAnimation(v, true, animDuration);
                    // With a listener, the layout switch waits for the zoom to end; without one,
                    // the layout switches at once while the scale animations play.
                    if (l != null) {
                        anim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Items are reset and the layout switched before the caller's
                                // listener runs, so the caller never sees a scaled item.
                                resetItems();
                                l.onClick(v);
                            }
                        });
                    } else {
                        mRayLayout.switchState(true);
                    }

                    //旋转图片
                    mMenuIv.startAnimation(createRotateAnimation(true));
                }
            }

        };
    }

    /**
     * The animation is set on the view and returned so the caller can attach an end listener to
     * it.
     */
    private Animation startViewAnimation(View v,boolean zoomIn,long duration ){
        Animation anim = createScaleAnimation(duration,zoomIn);
        v.setAnimation(anim);
        return anim;
    }

    private void resetItems(){
        int ct = mRayLayout.getChildCount();
        for(int i = 0; i < ct; i++){
            View v  = mRayLayout.getChildAt(i);
            v.clearAnimation();
        }
        // Runs after the zoom has ended; it passes false where the click handlers pass true.
        mRayLayout.switchState(false);
    }

    /**
     * 菜单展开和收起的图片旋转动画，旋转角度45度。
     */
    private Animation createRotateAnimation(boolean isPrepareExpand) {
        // Example: isPrepareExpand true turns 45 to 0 degrees, and false turns 0 to 45, about the
        // image's centre over animDuration ms.
        Animation rotate = new RotateAnimation(isPrepareExpand ? 45.0f : 0.0f, isPrepareExpand ? 0.0f : 45.0f,Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(animDuration);
        rotate.setInterpolator(new DecelerateInterpolator());
        rotate.setFillAfter(true);
        rotate.setAnimationListener(new RotateAnimation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        return rotate;
    }

    //设置回调
    public void setAnimEndCallBack(AnimEndListener callBack){
         // The callback is stored by mRayLayout, not by this view.
         mRayLayout.setAnimEndCallBack(callBack);
    }

}
