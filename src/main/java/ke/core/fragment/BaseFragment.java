package ke.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ke.core.manager.BaseActivityManager;

/**
 * Base page. A subclass passes its layout id to the constructor; once the view exists, the init
 * hooks run in the same order as in BaseActivity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private final int contentViewId;

    public BaseFragment(int contentViewId) {
        this.contentViewId = contentViewId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(contentViewId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        initListener();
    }

    protected abstract void initListener(); //init widget's listener

    protected abstract void initView(); //init widget's value

    protected abstract void initData(); //init data

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    protected abstract void widgetClick(View v); //handle view click

    public void showToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    /**
     * Like BaseActivity.openActivity: nothing opens when an instance of cls is registered.
     */
    public void openActivity(Class<?> cls, Bundle bundle) {
        if (BaseActivityManager.getAppManager().isActivityExist(cls)) {
            return;
        }
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    public void closeActivity(Class<?> cls) {
        BaseActivityManager.getAppManager().finishActivity(cls);
    }

    public void closeActivity(Activity activity) {
        BaseActivityManager.getAppManager().finishActivity(activity);
    }
}
