/*
 * Shows the activation screen and picks which activation pages to offer from the result of
 * NewPermissionUtils.checkValidActivationMethod(). onCreate binds the views first, then wires the
 * listeners, then fills the pager, because the listeners and initData both need the views and the
 * adapter. The RadioGroup tabs and the ViewPager mirror each other: checking a tab moves the
 * pager, and selecting a page checks the tab at the same index. When only one method is valid, the
 * tabs are hidden and the pager holds that single page.
 */
package com.cyrano.fhfx.person.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyrano.fhfx.adapter.RefreshPagerAdapter;
import com.cyrano.fhfx.person.fragment.CDKeyFragment;
import com.cyrano.fhfx.person.fragment.IdentificationFragment;
import com.cyrano.fhfx.utils.NewPermissionUtils;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 激活管理界面
 */
public class ActivitionAtivity extends FragmentActivity{

    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    private RefreshPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activition);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id._radio_group);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        // Pages are handed to this adapter later, by initData through set().
        mAdapter = new RefreshPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
    }

    private void initEvent() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tab ids map to fixed page indexes that match the default order built in
                // initData: the CD key page is 0 and the identification page is 1.
                switch (checkedId) {
                    case R.id.btn_cdkey:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.btn_identification:
                        mViewPager.setCurrentItem(1);
                        break;

                }
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Assumes the group's child at index position is the RadioButton for that page. With
            // the tabs hidden there is one page, so position is 0.
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        List<Fragment> list = new ArrayList<>();
        // Each single-method case shows only its own fragment and hides the tabs. Any other result
        // shows both fragments, CD key first, so the indexes agree with the tab switch above.
        switch (NewPermissionUtils.checkValidActivationMethod()) {
            case CD_KEY:
                setTitle("激活码激活");
                mRadioGroup.setVisibility(View.GONE);
                list.add(new CDKeyFragment());
                break;
            case IDENTIFICATION:
                setTitle("信息认证激活");
                mRadioGroup.setVisibility(View.GONE);
                list.add(new IdentificationFragment());
                break;


            default:
                setTitle("激活");
                mRadioGroup.setVisibility(View.VISIBLE);
                list.add(new CDKeyFragment());
                list.add(new IdentificationFragment());

        }
        mAdapter.set(list);


    }

    /**
     * Overrides Activity.setTitle so the text goes into the layout's own txt_title view. The null
     * check keeps this harmless when the layout lacks that view.
     */
    public void setTitle(CharSequence title){
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        if (txt_title != null) {
            txt_title.setText(title);
        }
    }

    /**
     * Public and takes a View so it can serve as a click handler; it only delegates to
     * onBackPressed.
     */
    public void onBack(View view){
        onBackPressed();
    }
}
