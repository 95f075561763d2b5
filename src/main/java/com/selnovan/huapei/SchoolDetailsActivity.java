/*
 * Shows one school's header and two tabs, an introduction and a course list, for a SchoolModel
 * handed over in the intent. controller reads the model, loads the logo through Universal Image
 * Loader, fills the header texts through DBHelper lookups and builds the two fragments. initWidget
 * then attaches a pager adapter over those fragments and links the TabLayout to the pager. The
 * fragment list and CONTENT are in the same order, so tab title i matches fragment i.
 */
package com.selnovan.huapei;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovan.huapei.fragment.SchoolIntroductionFragment;
import com.selnovan.huapei.fragment.StudyListFragment;
import com.selnovan.library.NavigationBar;
import com.selnovan.library.SmoothProgressBar;
import com.selnovan.model.SchoolModel;
import com.selnovan.tool.DBHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 学校详情界面
 */
public class SchoolDetailsActivity extends KJActivity {

    @BindView(id = R.id.topBar)
    private NavigationBar topBar = null;
    @BindView(id = R.id.progressBar)
    private SmoothProgressBar progressBar = null;
    @BindView(id = R.id.imageView)
    private ImageView logoImage = null;
    @BindView(id = R.id.title_text)
    private TextView titleText = null;
    @BindView(id = R.id.area_text)
    private TextView areaText = null;
    @BindView(id = R.id.study_text)
    private TextView studyText = null;
    @BindView(id = R.id.level_start_text)
    private TextView levelStartText = null;
    @BindView(id = R.id.tab_menu)
    private TabLayout tabMenu = null;
    @BindView(id = R.id.pager)
    private ViewPager pager = null;

    private static final String[] CONTENT = new String[]{"院校介绍", "课程介绍"};

    private SchoolModel schoolModel = null;

    private List<Fragment> fragments = null;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_school_details);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        topBar.setNavigationBarOnClickListener(new NavigationBarOnClickImpl());

        // This must run before the adapter is set, because getItem reads the fragments list that
        // controller fills.
        controller();

        FragmentPagerAdapter adapter = new SchoolDetailsAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);
        tabMenu.setupWithViewPager(pager);
    }

    private void controller() {

        schoolModel = (SchoolModel) getIntent().getSerializableExtra("activity_school");

        // The model's logo value is appended as a path to a fixed host prefix.
        String url = "http://images.example" + schoolModel.getLogoURL();
        loadLogo(logoImage, url);

        topBar.titleView.setText(schoolModel.getSchool());
        titleText.setText(schoolModel.getSchool());
        areaText.setText(DBHelper.getArea(schoolModel.getArea()));
        studyText.setText(DBHelper.getStudyType(schoolModel.getStudyType()));
        setLevel(schoolModel.getLevelStart());

        fragments = getFragments();
    }

    // 等级星级处理
    private void setLevel(String levelStart) {

        if (levelStart.equals("")) {
            levelStartText.setText(Html.fromHtml("学校评分：<font color=\"red\">" + "暂无" + "</font>"));
        } else {
            // Example: "4.66667" is cut to "4.66", while a short value such as "5" is shown whole
            // followed by the points suffix.
            String level = levelStart.length() > 4 ? levelStart.substring(0, 4) : levelStart;
            levelStartText.setText(Html.fromHtml("学校评分：<font color=\"red\">" + level + "</font>分"));
        }
    }

    private List<Fragment> getFragments() {

        List<Fragment> fList = new ArrayList<Fragment>();
        // The list order here must match CONTENT, which supplies the tab titles by the same index.
        Fragment fragment_1 = SchoolIntroductionFragment.newInstance(schoolModel.getIntroduction());
        Fragment fragment_2 = StudyListFragment.newInstance(schoolModel);
        fList.add(fragment_1);
        fList.add(fragment_2);

        return fList;
    }

    private void loadLogo(ImageView imageLogo, String url) {

        ImageLoader loader = ImageLoader.getInstance();
        loader.displayImage(url, imageLogo, HuaPeiApplication.getOptions());
    }

    private class NavigationBarOnClickImpl implements NavigationBar.NavigationBarOnClickListener {

        @Override
        public void leftOnClick() {
            finish();
        }

        @Override
        public void rightOnClick() {

        }
    }

    private class SchoolDetailsAdapter extends FragmentPagerAdapter {

        public SchoolDetailsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The modulo keeps the index within the two entries, and getCount already limits
            // positions to 0 and 1.
            return fragments.get(position % CONTENT.length);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // toUpperCase leaves these Chinese titles unchanged.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

    }


    /**
     * Exposes the bound progress bar; the setter below replaces only this field, not the view in
     * the layout.
     */
    public SmoothProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(SmoothProgressBar progressBar) {
        this.progressBar = progressBar;
    }
}
