/*
 * Wraps one single-line AutoCompleteTextView in a RelativeLayout. initView builds the inner view,
 * called directly from the one-argument constructor or from onFinishInflate when the view is
 * inflated, and the setters forward the adapter, threshold and text to it. A chosen suggestion
 * closes the drop-down and is reported to the ItemClickListener as its position.
 */
package com.weltario.bang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import com.evnera.develop.log.Logger;

public class MyAutoCompleteTextView extends RelativeLayout {
    
    private AutoCompleteTextView autoCompleteView;
    /**
     * Kept because on the inflated path the child is built later, in onFinishInflate.
     */
    private Context context;
    private ItemClickListener itemClickListener;
    
    public MyAutoCompleteTextView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    
    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        initView();
    }
    
    /**
     * The child is created in code here; for inflated instances, setAdapter and the other delegating
     * setters throw a NullPointerException if called before inflation finishes.
     */
    private void initView(){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        autoCompleteView = new AutoCompleteTextView(context);
        autoCompleteView.setSingleLine(true);
        autoCompleteView.setLayoutParams(layoutParams);
        // Padding values are pixels; setTextSize(15) uses scaled pixels, the default unit of that
        // method.
        autoCompleteView.setPadding(10, 0, 40, 0);
        autoCompleteView.setHint("群组地址");
        autoCompleteView.setTextSize(15);
        autoCompleteView.setDropDownVerticalOffset(1);
        autoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                autoCompleteView.dismissDropDown();
                Logger.warn("onItemClick tv == "+position);
                // A selection before setItemClickListener is ignored.
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(position);
                }
            }
        });
        addView(autoCompleteView);
    }
    
    /**
     * Delegates to the inner view, which for inflated instances exists only after onFinishInflate.
     */
    public void setAdapter(ArrayAdapter<String> mAdapter ){
        autoCompleteView.setAdapter(mAdapter);
    }
    
    public void setThreshold(int num){
        // Number of typed characters needed before suggestions appear.
        autoCompleteView.setThreshold(num);
    }
    
    public void setText(String text){
        autoCompleteView.setText(text);
    }
    
    public String getText(){
        // Converts the editable content into a String.
        return autoCompleteView.getText().toString();
    }
    
    public AutoCompleteTextView getAutoCompleteView(){
        return autoCompleteView;
    }
    
    public void setItemClickListener(ItemClickListener listener){
        this.itemClickListener = listener;
    }
    
    public interface ItemClickListener{
        public void onItemSelected(int index);
    }
    
}
