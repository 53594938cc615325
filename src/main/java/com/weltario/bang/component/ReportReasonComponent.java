/*
 * Lists report reasons fetched over the network, lets the user pick one and add a short note.
 * ReportReasonListView creates a ReportReasonPresenter, which owns a ReasonAdapter and an
 * interactor. loadPage hands the presenter to the interactor as the Retrofit callback, and
 * onResponse turns each returned map into a ReportReasonItem row in the adapter. A row click moves
 * the isSelect flag from the old row to the new one and asks the presenter to redraw. getInput
 * then packs the chosen position, the trimmed note and the reason text.
 */
package com.weltario.bang.component;

import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.component.PresenterComponents.BasePresenter;
import com.weltario.bang.component.PresenterComponents.ComponentView;
import com.weltario.bang.component.PresenterComponents.PresenterViewContract;
import com.weltario.bang.component.PresenterComponents.ViewPresenter;
import com.weltario.bang.interactor.ReportReasonInteractor;
import com.weltario.bang.model.ReportItem;
import com.weltario.bang.model.ReportItem.ReportItem1;
import com.weltario.bang.model.ReportItem.ReportReasonItem;
import com.weltario.bang.widget.BangListView;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.daldaza.BaseActivity;
import com.daldaza.util.DateFormatter;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportReasonComponent {

	static class ReasonViewHolder {
		TextView reasonText;
		ImageView selectIcon;
	}

	/**
	 * getItem routes through getReasonItem, which casts the element stored by the base adapter, so
	 * every element added here must be a ReportReasonItem or the cast throws.
	 */
	static class ReasonAdapter extends ArrayAdapter {

		private LayoutInflater inflater;

		@Override
		public Object getItem(int position) {
			return getReasonItem(position);
		}

		public ReasonAdapter(BaseActivity activity) {
			inflater = LayoutInflater.from(activity);
		}
		
		public ReportReasonItem getReasonItem(int position){
			return (ReportReasonItem) super.getItem(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReasonViewHolder holder;
			// A new row is inflated and tagged with its holder only when there is nothing to
			// recycle; a recycled row already carries the holder set here.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_resport_reason_item, null);
				holder = new ReasonViewHolder();
				holder.reasonText = (TextView) convertView.findViewById(R.id.tv_list_location);
				holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_right);
				convertView.setTag(holder);
			} else {
				holder = (ReasonViewHolder) convertView.getTag();
			}

			ReportReasonItem reasonItem = getReasonItem(position);
			// Visibility is set in both branches because a recycled row keeps the icon state of
			// whatever item it showed before.
			if (reasonItem.isSelect) {
				holder.selectIcon.setVisibility(View.VISIBLE);
			} else {
				holder.selectIcon.setVisibility(View.GONE);
			}

			holder.reasonText.setText(reasonItem.reason);
			return convertView;
		}
	}

	// view <-> presenter

	public interface ReportReasonPresenterView extends PresenterViewContract<ReportReasonView> {
		String getContent();
		void refresh();
		void loadPage(int offset, int pageSize);
	}

	public interface ReportReasonView extends ComponentView<ReportReasonPresenterView> {
		public void setAdapter(ListAdapter adapter);
		public String[] getInput();
	}

	// presenter

	public static class ReportReasonPresenter extends BasePresenter<ReportReasonView>
			implements ReportReasonPresenterView, Callback<ReportItem1> {

		private ReportReasonInteractor.ReportReasonApi interactor;
		private ReasonAdapter adapter;

		public ReportReasonPresenter(BaseActivity activity, ReportReasonView view) {
			
			super(activity, view);
			// onDetach acts as the initialiser here: without it adapter and interactor stay null,
			// and loadPage or onResponse would throw a NullPointerException.
			onDetach();
		}

		@Override
		protected void onDetach() {
			super.onDetach();
			// Each call swaps in a new, empty adapter and a new interactor, so rows held by the
			// previous adapter are dropped.
			adapter = new ReasonAdapter(activity);
			interactor = new ReportReasonInteractor.ReportReasonImpl();
		}

		@Override
		public void loadPage(int id, int page) {
			interactor.getReportReasons(this, id, page);
		}

		@Override
		public void onResponse(Call<ReportItem1> call, Response<ReportItem1> response) {
			if (response != null && response.body() != null) {
				ReportItem1 reportItem = response.body();
				// Clearing first makes every reply replace the list instead of appending to it.
				adapter.clear();
				ReportItem item = new ReportItem();
				// each map holds one reason keyed by its id
				for (Map<String, String> m : reportItem.objects) {
					ReportReasonItem it = new ReportReasonItem();
					// Each entry overwrites id and reason, so a map with several entries keeps
					// only the last one iterated.
					for (Map.Entry<String, String> c : m.entrySet()) {
						it.id = c.getKey();
						it.reason = c.getValue();
					}
					item.objects.add(it);
				}
				item.meta = reportItem.meta;

				view.setAdapter(adapter);
				adapter.addAll(item.objects);
			}

		}

		@Override
		public void onFailure(Call<ReportItem1> call, Throwable t) {
			Toast.makeText(activity, "举报数据获取失败", Toast.LENGTH_LONG).show();
		}

		@Override
		public void refresh() {
			adapter.notifyDataSetChanged();
		}

		@Override
		public String getContent() {
			return null;
		}
	}

	// views

	public static class ReportReasonListView extends ViewPresenter<ReportReasonPresenterView>
			implements OnItemClickListener, ReportReasonView {

		private BangListView listView;
		private TextView counterView, counterLabel;

		private EditText contentEdit;

		/**
		 * -1 means nothing is picked; getInput turns it into "0", and a pick at position 2 into
		 * "3".
		 */
		private int selectedPosition = -1;
		private String selectedReason;

		public ReportReasonListView(BaseActivity activity, View view) {
			super(activity, view);
			presenter = new ReportReasonPresenter(activity, this);
			bindActions();
		}

		@Override
		public void refresh() {
			super.refresh();
			// counterLabel and counterView are both looked up by tv_textleng_watch, so they refer
			// to the same TextView.
			listView = (BangListView) findView(android.R.id.list);
			contentEdit = (EditText) findView(R.id.edit);
			counterLabel = (TextView) findView(R.id.tv_textleng_watch);
			KeyboardUtil.setVisible(contentEdit, false, 0);
			counterView = (TextView) findView(R.id.tv_textleng_watch);

		}
		
		

		/**
		 * Uses listView and contentEdit, so refresh must have looked them up before this runs or
		 * the listener calls throw.
		 */
		@Override
		public void bindActions() {
			super.bindActions();
			listView.setOnItemClickListener(this);
			
			contentEdit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The label shows 200 minus the current length, so a 35-character note gives
					// 165.
					counterLabel.setText("还能写"+(200-s.length())+"字");
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Clicking the row that is already selected changes nothing, so a pick can be switched
			// but not cleared.
			if(selectedPosition != position){
				// The new row is flagged before the old one is unflagged; one presenter refresh
				// then redraws both.
				ReportReasonItem reason = (ReportReasonItem) parent.getItemAtPosition(position);
				reason.isSelect = true;
				selectedReason = reason.reason;
				if(selectedPosition != -1){
					reason = (ReportReasonItem) parent.getItemAtPosition(selectedPosition);
					reason.isSelect = false;
				}
				selectedPosition = position;
				
				presenter.refresh();
			}
			
			

		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			listView.setAdapter(adapter);
		}

		@Override
		public String[] getInput() {
			// Returns the one-based pick, the trimmed note and the reason text, which is null
			// before any click.
			return new String [] { String.valueOf(selectedPosition+1), contentEdit.getText().toString().trim(), selectedReason};
		}

	}
}
