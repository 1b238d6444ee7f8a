/*
 * Edits one group of display settings, chosen by the integer item id it receives. Items 0 and 1
 * show a gallery of the two bundled backgrounds plus a button that picks an image from the device,
 * items 2 and 3 show a gallery of colours, and item 4 shows the sort order and three number
 * fields. Each choice is written to preferences the moment it is made: gallery picks and picked
 * images go through guardar, and the radio group and text fields through their own listeners.
 * Background items also record a type, "recurso" for a bundled resource id or "archivo" for a file
 * path.
 */
package com.lorverio.paradainteligente.visualizacion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorverio.paradainteligente.R;
import com.lorverio.paradainteligente.controlador.Util;

/**
 * El detalle de un grupo de ajustes de ItemListFragment. Cada valor elegido se guarda en el acto,
 * como texto, bajo la clave que lee ItemListActivity.guardarCambios.
 */
public class ItemDetailFragment extends Fragment {

	public static final String ARG_ITEM_ID = "item_id";

	/**
	 * Indexed by item; because CLAVES_TIPO has only two entries, item < 2 marks a background item
	 * throughout the class.
	 */
	private static final String[] CLAVES = { "prefondo", "prefondoSinDatos", "preencabezado", "predatos" };
	private static final String[] CLAVES_TIPO = { "pretipoFondo", "pretipoFondoSinDatos" };
	/**
	 * Parallel to CLAVES_TIPO: entry item is that background item's default.
	 */
	private static final int[] FONDOS = { R.drawable.fondo_pantalla, R.drawable.fondo_pantalla_sin_datos };
	private static final int[] COLORES = { R.color.black, R.color.white, R.color.gris, R.color.azul,
			R.color.aqua, R.color.rojo, R.color.naranja, R.color.azulAndroidClaro, R.color.azulAndroidOscuro,
			R.color.lilaAndroidClaro, R.color.lilaAndroidOscuro, R.color.verdeAndroidClaro,
			R.color.verdeAndroidOscuro, R.color.naranjaAndroidClaro, R.color.naranjaAndroidOscuro,
			R.color.rojoAndroidClaro, R.color.rojoAndroidOscuro };
	private static final int ORDEN_Y_TIEMPOS = 4;

	private int item;
	private Context contexto;
	private TextView txtRuta;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id arrives as text; a non-numeric id throws NumberFormatException.
		item = Integer.parseInt(getArguments().getString(ARG_ITEM_ID));
		contexto = getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (item == ORDEN_Y_TIEMPOS) {
			return ordenYTiempos(inflater.inflate(R.layout.configurar_visualizacion, container, false));
		}
		View vista = inflater.inflate(R.layout.fragment_item_detail, container, false);
		// Items 0 and 1 pick from FONDOS, items 2 and 3 from COLORES.
		final int[] recursos = item < CLAVES_TIPO.length ? FONDOS : COLORES;
		// With nothing saved, item 0 falls back to FONDOS[0] and the loop below preselects the
		// first image.
		String guardado = Util.LoadPreferences(CLAVES[item],
				String.valueOf(item < CLAVES_TIPO.length ? FONDOS[item] : R.color.black), contexto);
		Gallery galeria = (Gallery) vista.findViewById(R.id.gallery1);
		galeria.setAdapter(new ImageAdapter(getActivity(), recursos));
		// A value that matches no id, such as a saved file path, leaves the gallery on its default
		// selection.
		for (int i = 0; i < recursos.length; i++) {
			if (guardado.equals(String.valueOf(recursos[i]))) {
				galeria.setSelection(i);
			}
		}
		galeria.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Stores the resource id as text; for colour items guardar ignores the type.
				guardar(String.valueOf(recursos[position]), "recurso");
			}
		});
		View btnGallery = vista.findViewById(R.id.btnGallery);
		txtRuta = (TextView) vista.findViewById(R.id.TextViewBtnGallery);
		if (item < CLAVES_TIPO.length) {
			// The saved file path is shown under the button only when the stored type is not
			// "recurso".
			if (!"recurso".equals(Util.LoadPreferences(CLAVES_TIPO[item], "recurso", contexto))) {
				txtRuta.setText(guardado);
			}
			btnGallery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Request code 1 is not checked in onActivityResult, so any OK result with
					// data is taken as the picked image.
					startActivityForResult(new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
				}
			});
		} else {
			btnGallery.setVisibility(View.GONE);
			txtRuta.setVisibility(View.GONE);
		}
		return vista;
	}

	/** Un fondo de la galeria del dispositivo se guarda como la ruta de la imagen, de tipo "archivo". */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			Uri uri = data.getData();
			// The raw URI path is kept as a fallback for when the resolver returns no cursor or no
			// row; otherwise the DATA column gives the file path.
			String ruta = uri.getPath();
			Cursor cursor = getActivity().getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					ruta = cursor.getString(0);
				}
				// Closed whether or not a row was found.
				cursor.close();
			}
			guardar(ruta, "archivo");
			txtRuta.setText(ruta);
		}
	}

	/**
	 * For colour items only the value key is written; they have no type key.
	 */
	private void guardar(String valor, String tipo) {
		Util.SavePreferences(CLAVES[item], valor, contexto);
		if (item < CLAVES_TIPO.length) {
			Util.SavePreferences(CLAVES_TIPO[item], tipo, contexto);
		}
	}

	private View ordenYTiempos(View vista) {
		final int[] botones = { R.id.RadioButtonLinea, R.id.RadioButtonBandera, R.id.RadioButtonArribo };
		RadioGroup grupo = (RadioGroup) vista.findViewById(R.id.radioGroup1);
		// Stored orders "1" to "3" map to button indexes 0 to 2, so the default "2" checks the
		// bandera button; a value outside that range throws ArrayIndexOutOfBoundsException.
		grupo.check(botones[Integer.parseInt(Util.LoadPreferences("preorden", "2", contexto)) - 1]);
		grupo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < botones.length; i++) {
					if (botones[i] == checkedId) {
						Util.SavePreferences("preorden", String.valueOf(i + 1), contexto);
					}
				}
			}
		});
		texto(vista, R.id.editTextSegNormales, "presegnormales", "20");
		texto(vista, R.id.editTextSegArribos, "presegarribos", "30");
		texto(vista, R.id.editTextMinPeticion, "preminpeticiones", "1");
		return vista;
	}

	private void texto(View vista, int id, final String clave, String porDefecto) {
		EditText editText = (EditText) vista.findViewById(id);
		editText.setText(Util.LoadPreferences(clave, porDefecto, contexto));
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Saved after every edit, including partial or empty text, with no number check.
				Util.SavePreferences(clave, s.toString(), contexto);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}

	/** Las imagenes de los fondos o colores de la app, con el marco de galeria del tema. */
	private static class ImageAdapter extends BaseAdapter {
		private final Context contexto;
		private final int[] recursos;
		/**
		 * The theme's gallery item background, or 0 if the theme does not set the attribute.
		 */
		private final int fondoItem;

		ImageAdapter(Context contexto, int[] recursos) {
			this.contexto = contexto;
			this.recursos = recursos;
			TypedArray a = contexto.obtainStyledAttributes(R.styleable.Gallery1);
			fondoItem = a.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
			a.recycle();
		}

		@Override
		public int getCount() {
			return recursos.length;
		}

		@Override
		public Object getItem(int position) {
			return recursos[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled view when one is given; the cast relies on every recycled view
			// having come from this method.
			ImageView imagen = convertView == null ? new ImageView(contexto) : (ImageView) convertView;
			imagen.setImageResource(recursos[position]);
			// Thumbnails are fixed at 150x100 pixels and FIT_XY stretches each image to fill them.
			imagen.setLayoutParams(new Gallery.LayoutParams(150, 100));
			imagen.setScaleType(ImageView.ScaleType.FIT_XY);
			imagen.setBackgroundResource(fondoItem);
			return imagen;
		}
	}
}
