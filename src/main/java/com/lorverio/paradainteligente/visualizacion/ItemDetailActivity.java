/*
 * Hosts one ItemDetailFragment and passes on, as the fragment's argument, the item id this
 * activity was started with. The fragment is added only on a fresh start; after recreation the
 * fragment manager restores the existing one, so no second copy is added.
 */
package com.lorverio.paradainteligente.visualizacion;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lorverio.paradainteligente.R;

/**
 * En un telefono, el detalle del item elegido en ItemListActivity, en una pantalla propia.
 */
public class ItemDetailActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_detail);
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putString(ItemDetailFragment.ARG_ITEM_ID, getIntent().getStringExtra(ItemDetailFragment.ARG_ITEM_ID));
			ItemDetailFragment fragment = new ItemDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().add(R.id.item_detail_container, fragment).commit();
		}
	}
}
