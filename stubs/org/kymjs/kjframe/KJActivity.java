/*
 * Stand-in for KJFrame's KJActivity, written for this project.
 */
package org.kymjs.kjframe;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.lang.reflect.Field;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * Base activity: onCreate calls setRootView(), binds the @BindView fields, then calls initWidget().
 */
public abstract class KJActivity extends FragmentActivity {

    private KJFragment currentFragment = null;  // 当前显示的Fragment

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            widgetClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KJDB.setContext(getApplicationContext());
        setRootView();
        bindViews();
        initWidget();
    }

    /**
     * 设置布局（setContentView）
     */
    public abstract void setRootView();

    /**
     * 初始化控件，视图绑定之后调用
     */
    public void initWidget() {
    }

    /**
     * 带 click = true 的控件的点击事件
     */
    public void widgetClick(View v) {
    }

    /**
     * 在容器中显示该Fragment：第一次添加，之前显示的隐藏，再次切换时重新显示
     */
    public void changeFragment(int resView, KJFragment targetFragment) {
        if (targetFragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            transaction.add(resView, targetFragment, targetFragment.getClass().getName());
        }
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        transaction.show(targetFragment);
        currentFragment = targetFragment;
        transaction.commit();
    }

    // 绑定本类中声明的 @BindView 字段
    private void bindViews() {
        for (Field field : getClass().getDeclaredFields()) {
            BindView bindView = field.getAnnotation(BindView.class);
            if (bindView == null) {
                continue;
            }
            View view = findViewById(bindView.id());
            try {
                field.setAccessible(true);
                field.set(this, view);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (bindView.click() && view != null) {
                view.setOnClickListener(clickListener);
            }
        }
    }
}
