/*
 * Plays the slide transitions used when a fragment is pushed onto or popped off a BaseActivity.
 * Each call runs two ObjectAnimators of equal length side by side. The page going back moves a
 * third of the screen width and fades to or from 0.3 alpha, while the page in front slides across
 * the full width. Only the second animator has the internal listener, and it owns the shared
 * state. On start it lays clickable transparent covers over both fragment roots, adds a black view
 * behind the dimmed page and lowers activity.backPressEnabled. On end it removes them, raises the
 * flag and calls setSelectedFragment. The removal variants also pop the back stack from that
 * listener.
 */
package com.wellatec.pudding.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;

import darks.log.raiing.RaiingLog;

public class FragmentAnimator {
    /**
     * Length in milliseconds of every animator here; both animators of one transition share it, so
     * they finish together and the second one's listener can stand for the pair.
     */
    private static final int ANIMATION_DURATION = 400;

    /**
     * 添加Fragment动画效果
     *
     * @param activity     容纳Fragment的宿主Activity引用
     * @param curFragment  当前Fragment
     * @param addFragment  待添加的Fragment
     * @param listener     动画监听器，若不需要监听，可传null
     */
    public static void addFragmentAnimator(final BaseActivity activity, final BaseFragment curFragment, final BaseFragment addFragment, Animator.AnimatorListener listener) {
        RaiingLog.d("进入动画");
        // Width comes from the application context's display metrics, in pixels, so it is the full
        // screen width rather than any container width.
        DisplayMetrics dm = WellatecApplication.appContext.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        // Integer division: for w = 1080 the old page moves to -360, and for w = 1081 it still
        // moves to -360, because the remainder is dropped before the value is widened to float.
        PropertyValuesHolder translationHolder = PropertyValuesHolder.ofFloat("translationX", 0, -w / 3);//平移
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.3f);//透明度
        // The first child of the current root is animated, not the root itself, so the root stays
        // put and can hold the covers and black view added below; rootView must be a ViewGroup or
        // this cast throws ClassCastException.
        Object viewFrom = ((ViewGroup) curFragment.rootView).getChildAt(0);
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(viewFrom, translationHolder, alphaHolder);
        animator1.setDuration(ANIMATION_DURATION);
        animator1.setInterpolator(new OutCubicInterpolator());
        animator1.start();
        // Clearing the incoming root's background leaves it transparent wherever its children draw
        // nothing while it slides in.
        addFragment.rootView.setBackground(null);
        // The new root starts at x = w, just past the right edge, and ends at 0; with w = 1080 it
        // crosses 1080 pixels in 400 ms.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(addFragment.rootView, "translationX", w, 0);
        animator2.setDuration(ANIMATION_DURATION);
        // The caller's listener is registered ahead of the internal one below, so it is notified
        // of each event first.
        if (listener != null) {
            animator2.addListener(listener);
        }
        //动画期间覆盖在两个页面上，拦截点击
        final ImageView imageViewFrom = new ImageView(activity);
        imageViewFrom.setBackground(null);
        // A clickable view consumes the touches it receives, so taps on the covered page stop here
        // instead of reaching the fragment's own views.
        imageViewFrom.setClickable(true);
        final ImageView imageViewTo = new ImageView(activity);
        imageViewTo.setBackground(null);
        imageViewTo.setClickable(true);
        //黑色背景
        final ImageView imageView = new ImageView(activity);
        // Inserted at index 0 of the current root so it draws beneath the page, which turns the
        // fade to 0.3 alpha into a darkening over black.
        imageView.setBackgroundColor(activity.getResources().getColor(android.R.color.black));

        // One MATCH_PARENT params object is reused for all three addView calls, so each added view
        // fills its parent root.
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The overlays exist only between this animator's start and end callbacks; animator1 has
        // no listener and relies on the equal duration.
        animator2.addListener(new Animator.AnimatorListener() {
            // Covers are appended last so they sit on top of each root's children, while the black
            // view goes in first, behind them.
            @Override
            public void onAnimationStart(Animator animation) {
                ((ViewGroup) curFragment.rootView).addView(imageViewFrom, layoutParams);
                ((ViewGroup) addFragment.rootView).addView(imageViewTo, layoutParams);
                ((ViewGroup) curFragment.rootView).addView(imageView, 0, layoutParams);//添加黑色背景
                // Lowered for the length of the transition and raised again on both end and
                // cancel.
                activity.backPressEnabled = false;
            }

            // The incoming fragment becomes the selected one only after the slide completes and
            // the covers are gone.
            @Override
            public void onAnimationEnd(Animator animation) {
                ((ViewGroup) curFragment.rootView).removeView(imageViewFrom);
                ((ViewGroup) addFragment.rootView).removeView(imageViewTo);
                ((ViewGroup) curFragment.rootView).removeView(imageView);
                activity.backPressEnabled = true;
                activity.setSelectedFragment(addFragment);
            }

            // On cancel the covers are removed and back handling restored, but setSelectedFragment
            // is not called.
            @Override
            public void onAnimationCancel(Animator animation) {
                ((ViewGroup) curFragment.rootView).removeView(imageViewFrom);
                ((ViewGroup) addFragment.rootView).removeView(imageViewTo);
                activity.backPressEnabled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Same ease-out curve as animator1, so both pages decelerate in step.
        animator2.setInterpolator(new OutCubicInterpolator());
        animator2.start();
    }

    /**
     * 删除Fragment动画效果
     *
     * @param activity           容纳Fragment的宿主Activity引用
     * @param displayingFragment 将要显示的Fragment
     * @param removeFragment     待删除的Fragment引用
     */
    public static void removeFragmentAnimator(BaseActivity activity, BaseFragment displayingFragment, BaseFragment removeFragment) {
        // Convenience overload with no listener; note the four-argument form takes the listener as
        // its second argument.
        removeFragmentAnimator(activity, null, displayingFragment, removeFragment);
    }

    /**
     * 删除Fragment动画效果
     *
     * @param activity           容纳Fragment的宿主Activity引用
     * @param listener           动画监听器，若不需要监听，传null
     * @param displayingFragment 将要显示的Fragment
     * @param removeFragment     待删除的Fragment引用
     */
    public static void removeFragmentAnimator(final BaseActivity activity, Animator.AnimatorListener listener, final BaseFragment displayingFragment, final BaseFragment removeFragment) {
        // Same width source as the add animation, so the -w/3 start below matches where that
        // animation left the page.
        DisplayMetrics dm = WellatecApplication.appContext.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        // The outgoing page's first child slides from 0 to w, off the right edge, while its root
        // stays in place to hold the cover.
        View view1 = ((ViewGroup) removeFragment.rootView).getChildAt(0);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view1, "translationX", 0, w);
        animator1.setDuration(ANIMATION_DURATION);
        animator1.setInterpolator(new OutCubicInterpolator());
        animator1.start();
        // Reverses the add animation: for w = 1080 the page returns from -360 to 0 while alpha
        // goes from 0.3 to 1.
        PropertyValuesHolder translationHolder = PropertyValuesHolder.ofFloat("translationX", -w / 3, 0);//平移
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0.3f, 1.0f);//透明度
        Object viewTo = ((ViewGroup) displayingFragment.rootView).getChildAt(0);
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(viewTo, translationHolder, alphaHolder);
        animator2.setDuration(ANIMATION_DURATION);
        // Runs alongside the internal listener; pass null for none.
        if (listener != null) {
            animator2.addListener(listener);
        }
        final ImageView imageViewFrom = new ImageView(activity);
        imageViewFrom.setClickable(true);
        imageViewFrom.setBackground(null);
        final ImageView imageViewTo = new ImageView(activity);
        imageViewTo.setClickable(true);
        imageViewTo.setBackground(null);
        // Black view for the page coming back, inserted behind its content at index 0 when the
        // animation starts, so its fade-in rises out of black.
        final ImageView imageViewBg = new ImageView(activity);
        imageViewBg.setBackgroundColor(activity.getResources().getColor(android.R.color.black));
        // Both axes MATCH_PARENT; this one instance is shared by the three addView calls.
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Besides the cover handling, this listener pops the back stack once the slide stops.
        animator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ((ViewGroup) removeFragment.rootView).addView(imageViewFrom, lp);
                ((ViewGroup) displayingFragment.rootView).addView(imageViewTo, lp);
                ((ViewGroup) displayingFragment.rootView).addView(imageViewBg, 0, lp);
                activity.backPressEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // popped limits this to one pop: Animator.cancel() reports onAnimationCancel and
                // then onAnimationEnd, and both paths pop. An empty back stack is left alone, and
                // popBackStack only queues the pop rather than running it at once.
                if (!popped && displayingFragment.getFragmentManager().getBackStackEntryCount() != 0) {
                    popped = true;
                    displayingFragment.getFragmentManager().popBackStack();
                }
                ((ViewGroup) removeFragment.rootView).removeView(imageViewFrom);
                ((ViewGroup) displayingFragment.rootView).removeView(imageViewTo);
                ((ViewGroup) displayingFragment.rootView).removeView(imageViewBg);
                activity.backPressEnabled = true;
                // Selects the fragment that stays on screen, after the pop has been requested.
                activity.setSelectedFragment(displayingFragment);
            }

            // One flag per listener instance, starting false and shared by the end and cancel
            // callbacks.
            private boolean popped;

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancelling here still pops and selects displayingFragment, so a cut-short slide
                // ends in the same state as a finished one; the removals repeated in the following
                // end callback find nothing left to remove.
                if (!popped && displayingFragment.getFragmentManager().getBackStackEntryCount() != 0) {
                    popped = true;
                    displayingFragment.getFragmentManager().popBackStack();
                }
                ((ViewGroup) removeFragment.rootView).removeView(imageViewFrom);
                ((ViewGroup) displayingFragment.rootView).removeView(imageViewTo);
                ((ViewGroup) displayingFragment.rootView).removeView(imageViewBg);
                activity.backPressEnabled = true;
                activity.setSelectedFragment(displayingFragment);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator2.setInterpolator(new OutCubicInterpolator());
        animator2.start();
    }

    /**
     * 删除Fragment动画效果
     *
     * @param activity           容纳Fragment的宿主Activity引用
     * @param displayingFragment 将要显示的Fragment
     * @param removeFragment     待删除的Fragment引用
     */
    public static void removeFragmentAnimator1(final BaseActivity activity, final BaseFragment displayingFragment, final BaseFragment removeFragment) {
        // Same slide as removeFragmentAnimator, but with no caller listener, and it ends with a
        // pop back to a named back stack entry instead of a single pop.
        DisplayMetrics dm = WellatecApplication.appContext.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        View view1 = ((ViewGroup) removeFragment.rootView).getChildAt(0);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view1, "translationX", 0, w);
        animator1.setDuration(ANIMATION_DURATION);
        animator1.setInterpolator(new OutCubicInterpolator());
        animator1.start();
        PropertyValuesHolder translationHolder = PropertyValuesHolder.ofFloat("translationX", -w / 3, 0);//平移
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0.3f, 1.0f);//透明度
        Object viewTo = ((ViewGroup) displayingFragment.rootView).getChildAt(0);
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(viewTo, translationHolder, alphaHolder);
        animator2.setDuration(ANIMATION_DURATION);
        final ImageView imageViewFrom = new ImageView(activity);
        imageViewFrom.setClickable(true);
        imageViewFrom.setBackground(null);
        final ImageView imageViewTo = new ImageView(activity);
        imageViewTo.setClickable(true);
        imageViewTo.setBackground(null);
        final ImageView imageViewBg = new ImageView(activity);
        imageViewBg.setBackgroundColor(activity.getResources().getColor(android.R.color.black));
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        animator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ((ViewGroup) removeFragment.rootView).addView(imageViewFrom, lp);
                ((ViewGroup) displayingFragment.rootView).addView(imageViewTo, lp);
                ((ViewGroup) displayingFragment.rootView).addView(imageViewBg, 0, lp);
                activity.backPressEnabled = false;
            }

            // With flags 0, popBackStack removes the entries above the one named LoginFragment and
            // keeps that entry; if no entry has that name, nothing is popped.
            @Override
            public void onAnimationEnd(Animator animation) {

                //回退到名为LoginFragment的返回栈记录
                removeFragment.getFragmentManager().popBackStack("LoginFragment", 0);
                ((ViewGroup) removeFragment.rootView).removeView(imageViewFrom);
                ((ViewGroup) displayingFragment.rootView).removeView(imageViewTo);
                ((ViewGroup) displayingFragment.rootView).removeView(imageViewBg);
                activity.backPressEnabled = true;
                activity.setSelectedFragment(displayingFragment);
            }

            // Cancelling cleans up and selects displayingFragment without popping; because
            // cancel() is followed by onAnimationEnd, the named pop still happens there.
            @Override
            public void onAnimationCancel(Animator animation) {
                ((ViewGroup) removeFragment.rootView).removeView(imageViewFrom);
                ((ViewGroup) displayingFragment.rootView).removeView(imageViewTo);
                ((ViewGroup) displayingFragment.rootView).removeView(imageViewBg);
                activity.backPressEnabled = true;
                activity.setSelectedFragment(displayingFragment);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator2.setInterpolator(new OutCubicInterpolator());
        animator2.start();
    }

    /**
     * Extends DecelerateInterpolator only for its type; getInterpolation is replaced entirely, so
     * the parent's factor plays no part.
     */
    private static class OutCubicInterpolator extends DecelerateInterpolator {
        public OutCubicInterpolator() {
        }

        @Override
        public float getInterpolation(float x) {
            // Cubic ease-out f(x) = (x - 1)^3 + 1. The compound assignment runs first, so for x =
            // 0.5 it becomes -0.5 and gives -0.125 + 1 = 0.875, while f(0) = 0 and f(1) = 1.
            return (x -= 1) * x * x + 1;
        }
    }
}
