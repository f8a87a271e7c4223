/*
 * Shows a list of phone country codes grouped under sticky section headers and returns the tapped
 * entry to the caller. onCreate wires up the adapter, a back button, item clicks, and header
 * clicks that toggle a section between collapsed and expanded. The list view hands each header
 * expand or collapse to HeaderAnimExecutor. That executor animates the header's height and caches
 * each view's full height in headerHeights, so later animations have a fixed target. Picking an
 * item sets RESULT_OK with the entry under the extra "pc" and finishes, while the back button
 * finishes without setting a result.
 */
package com.wellatec.pudding.ui.register;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.meldarix.sticky_listheaders_library.ExpandableStickyListHeadersListView;
import com.meldarix.sticky_listheaders_library.StickyListHeadersListView;
import com.wellatec.pudding.adapter.CountryCodeAdapter;
import com.wellatec.pudding.data.PhoneCountryCodeEntry;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.WeakHashMap;

public class CountrySectionActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ExpandableStickyListHeadersListView listView;

    CountryCodeAdapter adapter;

    /**
     * Holds the full height of each animated header, recorded the first time that header is
     * animated. Weak keys let header views that are no longer referenced drop out of the map.
     */
    WeakHashMap<View, Integer> headerHeights = new WeakHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_section);
        listView = (ExpandableStickyListHeadersListView) findViewById(R.id.activity_country_section_list);
        findViewById(R.id.activity_country_section_back).setOnClickListener(this);
        listView.setAnimExecutor(new HeaderAnimExecutor());
        adapter = new CountryCodeAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                // Each header tap flips its section: a collapsed section expands, and any other
                // section collapses.
                if (listView.isHeaderCollapsed(headerId)) {
                    listView.expand(headerId);
                } else {
                    listView.collapse(headerId);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.activity_country_section_back){
            RaiingLog.d("ble-->>, 选择国家和地区,单击返回键");
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into the adapter's entries list, so it must
        // match the adapter's item order.
        PhoneCountryCodeEntry pc = adapter.entries.get(position);

        Intent intent = new Intent();

        // The caller reads the chosen entry back under the key "pc". putExtra here needs
        // PhoneCountryCodeEntry to be Serializable or Parcelable.
        intent.putExtra("pc", pc);

        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Animates a view's height between zero and its recorded full height over 200 ms. animType 0
     * grows the view and 1 shrinks it.
     */
    class HeaderAnimExecutor implements ExpandableStickyListHeadersListView.IAnimationExecutor {

        // animType: 0 expands, 1 collapses
        @Override
        public void executeAnim(final View target, final int animType) {
            // A request that would not change visibility is ignored: expanding a view that is
            // already visible, or collapsing one that is not visible.
            if (0 == animType && target.getVisibility() == View.VISIBLE) {
                return;
            }
            if (1 == animType && target.getVisibility() != View.VISIBLE) {
                return;
            }

            //这里避免头部出现重复添加的问题
            if (headerHeights.get(target) == null) {
                // Only the first recorded height is kept, because during and after a collapse
                // getHeight() returns the shrunk size. For example, a 120 px header always
                // animates between 0 and 120.
                headerHeights.put(target, target.getHeight());
            }

            int viewHeight = headerHeights.get(target);
            float animStartY = animType == 0 ? 0f : viewHeight;
            float animEndY = animType == 0 ? viewHeight : 0f;

            final ViewGroup.LayoutParams lp = target.getLayoutParams();
            ValueAnimator animator = ValueAnimator.ofFloat(animStartY, animEndY);
            animator.setDuration(200);

            // The view is made visible before the animation starts so that an expanding view is
            // drawn while it grows from height 0.
            target.setVisibility(View.VISIBLE);
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animType == 0) {
                        target.setVisibility(View.VISIBLE);
                    } else {
                        target.setVisibility(View.GONE);
                    }
                    // Puts the full cached height back into the layout params once the view is
                    // fully shown or hidden, so the params do not keep the last animated value.
                    target.getLayoutParams().height = viewHeight;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated float is cut down to whole pixels, so 59.7 becomes 59.
                    lp.height = ((Float) animation.getAnimatedValue()).intValue();
                    target.setLayoutParams(lp);
                    target.requestLayout();
                }
            });
            animator.start();
        }
    }


}
