/*
 * Shows a two-button question with a title passed in through its arguments, and reports the choice
 * to an optional listener. The caller creates it with newInstance, sets the listener and then
 * shows it. Each button calls the listener first, if one is set, and then dismisses.
 */
package cylerel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midevan.bookeditor.R;

public class QuestionFragment extends DialogFragment {
	/**
	 * Kept only in this field, not in the arguments, so a fragment rebuilt by the system has no
	 * listener and its buttons just dismiss.
	 */
	private OnResultListener listener;

	public interface OnResultListener {
		void onOk();
		void onCancel();
	}

	public static QuestionFragment newInstance(String title) {
		QuestionFragment f = new QuestionFragment();

		// Supply the title as an argument.
		Bundle args = new Bundle();
		args.putString("title", title);
		f.setArguments(args);

		return f;
	}

	public void setOnResultListener(OnResultListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_question, container);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MyTextView titleView = (MyTextView) getView().findViewById(R.id.text);
		// Falls back to "Enter Name" when the arguments hold no title key.
		titleView.setText(getArguments().getString("title", "Enter Name"));

		view.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onOk();
				}
				dismiss();
			}
		});
		view.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancel();
				}
				dismiss();
			}
		});
	}
}
