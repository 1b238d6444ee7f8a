package com.lorverio.paradainteligente.visualizacion;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * La lista de los grupos de ajustes de la visualizacion. El id de cada uno es su posicion, que
 * ItemDetailFragment recibe como "item_id".
 */
public class ItemListFragment extends ListFragment {

	static final String[] ITEMS = { "Fondo", "Fondo sin datos", "Color del encabezado",
			"Color de los datos", "Orden y tiempos" };

	/** La activity que contiene la lista recibe el item elegido. */
	public interface Callbacks {
		public void onItemSelected(String id);
	}

	private Callbacks mCallbacks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_activated_1, android.R.id.text1, ITEMS));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		mCallbacks.onItemSelected(String.valueOf(position));
	}

	/** Con dos paneles el item elegido queda marcado como activo. */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
	}
}
