package com.gi.homecollection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gi.homecollection.model.controller.ApplicationEntryLoaderController;
import com.gi.homecollection.ws.dto.ApplicationEntry;

/**
 * Portada de un libro de la colección: muestra la portada y, al pulsarla, abre el libro
 */
public abstract class HomeCollection extends Activity {

	/** Entrada de la aplicación en la colección (promociones y sus tiempos) */
	public static ApplicationEntry applicationEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set again on every create; null while no remote config has been loaded, so readers must
		// check.
		applicationEntry = ApplicationEntryLoaderController.load();

		final ImageView cover = new ImageView(this);
		cover.setImageResource(getCoverResId());
		cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
		cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts the main activity on top; the cover stays below it.
				startActivity(new Intent(HomeCollection.this, getMainClass()));
			}
		});
		setContentView(cover);
	}

	protected abstract Class<?> getMainClass();

	protected abstract int getCoverResId();
}
