/*
 * Side menu fragment whose preview entry asks the host to switch back to its content. The host is
 * cast to PreviewActivity, so the fragment works only inside that activity.
 */
package org.zendanex.xuancaiziti.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.zendanex.xuancaiziti.R;
import org.zendanex.xuancaiziti.activity.PreviewActivity;

//左侧菜单
public class FontMenuFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu, container, false);
		//回到预览
		view.findViewById(R.id.menu_preview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PreviewActivity) getActivity()).switchContent();
			}
		});
		return view;
	}
}
