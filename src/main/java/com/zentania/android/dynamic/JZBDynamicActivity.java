/*
 * Hosts a fragment whose class arrives in the launching intent. IntentBuilder stores that class
 * under the "fragmentClass" extra along with any caller extras. In onCreate, parseFragment
 * rebuilds the fragment through its no-argument constructor and hands it the intent extras as
 * arguments. initContext then shows it in the container. If parsing fails, a toast is shown and
 * the activity finishes.
 */
package com.zentania.android.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.weltario.bang.R;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

import java.io.Serializable;

public class JZBDynamicActivity extends SwipeBackActivity
{
    /**
     * Set only by parseFragment; it is non-null whenever initContext runs from onCreate.
     */
    private Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_with_title);
        // Parsing must come first because initContext reads the fragment field.
        if(parseFragment()) //解析注入的fragment,用于dynamic fragment
        {
            initContext();
        }
        else
        {
            Toast.makeText(this, R.string.tips_open_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void initContext()
    {
        super.initContext();
        presenter = new DynamicContainerView(mvpContext, getWindow().getDecorView());
        // The fragment is shown only when the view's presenter is a DynamicContainer; otherwise
        // nothing is displayed.
        if(presenter.getPresenter() instanceof DynamicContainer)
        {
            DynamicContainer fragmentContainer = (DynamicContainer) presenter.getPresenter();
            fragmentContainer.showFragment(fragment);
        }
    }

    /**
     * 解析需要显示的fragment
     */
    private boolean parseFragment()
    {
        Intent intent = getIntent();
        if(intent == null)
        {
            return false;
        }

        boolean result = true;
        Class fragmentClass = null;
        // The key must match the one written in createIntent.
        Serializable extra = intent.getSerializableExtra("fragmentClass");
        if(extra instanceof Class)
        {
            fragmentClass = (Class)extra;
        }
        // These are all extras, including the "fragmentClass" entry itself, so the fragment's
        // arguments also carry its own class.
        Bundle bundle = intent.getExtras();
        Object instance = null;
        try
        {
            // fragmentClass is null when the extra is missing or not a Class, and no instance is
            // created then.
            instance = fragmentClass == null ? null : fragmentClass.newInstance();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        // A class that instantiates to something other than a Fragment leaves fragment null, which
        // makes the method return false.
        if(instance instanceof Fragment)
        {
            fragment = (Fragment)instance;
        }
        if(fragment != null)
        {
            if(bundle != null)
            {
                fragment.setArguments(bundle);
            }
        }
        else
        {
            result = false;
        }
        return result;
    }


    public static class IntentBuilder extends BaseActivity.IntentLauncher
    {
        private Class fragmentClass;

        private Bundle extras;


        public IntentBuilder(Context context, Class fragmentClass)
        {
            super(context);
            this.fragmentClass = fragmentClass;
        }


        public IntentBuilder withExtras(Bundle extras)
        {
            this.extras = extras;
            return this;
        }

        @Override
        public Intent createIntent()
        {
            Intent intent = new Intent(context, JZBDynamicActivity.class);
            // Class is Serializable, so the class object itself travels as the extra.
            intent.putExtra("fragmentClass", fragmentClass);
            if(extras != null)
            {
                intent.putExtras(extras);
            }
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if(!(context instanceof Activity))
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        }
    }
}
