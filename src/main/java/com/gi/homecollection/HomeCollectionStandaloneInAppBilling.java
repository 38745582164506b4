package com.gi.homecollection;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gi.androidutilities.utils.device.DeviceUtils;
import com.gi.androidutilities.util.file.BitmapLoader;
import com.gi.androidutilities.utils.storage.ServiceDownloader;
import com.gi.androidutilities.utils.log.Logger;
import com.gi.downloadlibrary.storage.options.StorageOptions;
import com.gi.downloadlibrary.service.BroadcastDownloadService;
import com.gi.homecollection.model.controller.ApplicationEntryLoaderController;
import com.gi.homecollection.ws.dto.Promotion;
import com.gi.selnodor.standalone.SelnoDorStandaloneInAppBilling;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * Implementación del servicio In App Billing de una aplicación HomeCollection
 * en su versión Standalone
 */
public abstract class HomeCollectionStandaloneInAppBilling extends SelnoDorStandaloneInAppBilling { // INHERITANCE

	/* FIELDS */
	public static final String TAG = SelnoDorStandaloneInAppBilling.class.getSimpleName();
	
	/** Flag indica si los observadores están registrados */
	private boolean registered;
	/** Helper para obtener datos de almacenamiento */
	private StorageOptions storageHelper;
	/** Gestor de la descarga */
	protected ServiceDownloader downloadManager;
	/** Observador de la descarga */
	protected NewCoverDownloadedReceiver newCoverReceiver;
	/** Observador de la descarga fallida */
	protected CoverNotDownloadedReceiver coverNotDownloadedReceiver;
	/** Cache de promociones descargadas */
	public static HashMap<Long, Bitmap> bitmapCache;
	/** Lista de ids descargadas */
	protected static LinkedList<Long> downloadedIds;
	/** Slideshow de promociones */
	private PromotionSlideshow slideshow;
	/** Timer para crear el slideshow */
	private Timer timer;

	/* METHODS */

	@Override
	public void onCreate(Bundle savedInstanceState) { // OVERRIDE

		super.onCreate(savedInstanceState);

		// Configuración e inicialización previa de valiables y otros objetos
		// que dependen de otros
		// impedimentos a la hora de ser instanciados en la etapa declarativa
		bitmapCache = new HashMap<Long, Bitmap>();
		// Static, so a new activity instance replaces the cache and id list of any earlier one.
		downloadedIds = new LinkedList<Long>();
	}

	@Override
	protected void onResume() { // OVERRIDE

		super.onResume();

		// Registro de los observadores
		this.registerReceivers();

		// Comprobación de si es necesario (Re)iniciar el slideshow de
		// promociones
		if (isSlideshowEnabled()) {
			startSlideshow();
		}
	}

	@Override
	protected void onPause() { // OVERRIDE
		
		super.onPause();

		// Desregistro de los observadores
		this.unregisterReceivers();

		// Parar el slideshow
		stopSlideshow();
	}

	@Override
	public void stopAnimations() { // OVERRIDE

		super.stopAnimations();

		// Parar el slideshow
		stopSlideshow();
	}

	@Override
	protected void showLogo() { // OVERRIDE

		// Se muestra el logo
		this.displayLogo(4);
	}

	@Override
	protected void resetData() { // OVERRIDE

		super.resetData();
		ApplicationEntryLoaderController.reset();
	}

	@Override
	protected void freeMemory() { // OVERRIDE

		// Se borran las imágenes de la caché
		if (bitmapCache != null) {
			// Recycling may fail on an already recycled bitmap; such errors are ignored so the
			// rest of the cache is still released.
			for (Bitmap bitmap : bitmapCache.values()) {
				if (bitmap != null) {
					try {
						bitmap.recycle();
					} catch (Exception e) {
					}
				}
			}
			bitmapCache.clear();
		}
	}

	/**
	 * Registro de los BroadcastReceivers de descarga y descarga fallida
	 */
	private void registerReceivers() {

		// A fresh storage helper and download manager are created on every resume and stopped in
		// onPause.
		this.storageHelper = new StorageOptions();
		this.downloadManager = new ServiceDownloader(this, this.storageHelper);
		this.downloadManager.start();

		// Crear, iniciar y registrar observador para cuando se descargue una
		// imagen
		final IntentFilter newCoverFilter = new IntentFilter("Broadcast_Item_Downloaded");
		this.newCoverReceiver = new NewCoverDownloadedReceiver();
		this.registerReceiver(this.newCoverReceiver, newCoverFilter);

		// Crear, iniciar y registrar observador para cuando se descargue una
		// imagen y no se haya podido descargar bien
		final IntentFilter coverNotDownloadedFilter = new IntentFilter("Broadcast_Item_Not_Downloaded");
		this.coverNotDownloadedReceiver = new CoverNotDownloadedReceiver();
		this.registerReceiver(this.coverNotDownloadedReceiver, coverNotDownloadedFilter);

		// Se almacena que los observadores están registrados
		this.registered = true;
	}

	/**
	 * Desregistro de los BroadcastReceivers de descarga y descarga fallida
	 */
	private void unregisterReceivers() {
		
		// Guards against unregistering receivers that were never registered, which would throw.
		if (this.registered) {
			
			if (this.downloadManager != null) {
				this.downloadManager.stop();
			}
			this.unregisterReceiver(this.newCoverReceiver);
			this.unregisterReceiver(this.coverNotDownloadedReceiver);

			this.registered = false;
		}
	}
	
	/**
	 * Inicialización del slideshow de promociones
	 */
	private void startSlideshow() {
		
		try {
			
			if (this.slideshow == null) {
				slideshow = new PromotionSlideshow(this);
			}
	
			// Arrancar el slideshow en el thread de UI
			timer = new Timer();
			// The first promotion appears after 3 seconds, then once per period; a new Timer is
			// created on every resume, so stopSlideshow must run before the next start.
			timer.schedule(slideshow.createTask(), 3000, slideshow.getPeriod());
			
		} catch (IllegalArgumentException e) { // CATCH
			// Nada, no se arranca el slideshow
		}
	}
	
	/**
	 * Parada del slideshow de promociones
	 */
	private void stopSlideshow() {
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Efecto de slide-in para animar la aparición de una promoción
	 *
	 * @param previous
	 * @param current
	 * @param interpolatorRes
	 * @param duration
	 * @param initialDelay
	 */
	private void slideInAndHide(final View previous, final View current, final int interpolatorRes, final int duration, final int initialDelay) {
		
		// Construir la animación para que aparezca el mensaje en la parte
		// central con un desplazamiento de derecha a izquierda
		Animation slideIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		slideIn.setDuration(duration);
		(slideIn).setInterpolator(current.getContext(), interpolatorRes);
		(slideIn).setStartOffset(initialDelay);

		// Definir el listener para cuando la animación está finalizada sacar el
		// mensaje fuera de pantalla
		slideIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			/**
			 * Definir el listener para cuando la animación esté finalizada sacar
			 * el mensaje fuera de pantalla
			 */
			@Override
			public void onAnimationEnd(Animation animation) {
				// Construir la animación para que desaparezca el mensaje con un
				// desplazamiento de izquierda a derecha
				final Animation hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
				hideAnimation.setDuration(duration);
				// Keeps the banner still for the configured showTime, given in seconds, before it
				// slides out; with a showTime of 5 it waits 5000 ms.
				hideAnimation.setStartOffset(HomeCollection.applicationEntry.getApplication().getShowTime() * 1000);

				// Se define el listener de la animación para saber cuando esta
				// haya terminado
				hideAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The banner is only hidden, not removed; the next tick removes it by id.
						current.setVisibility(View.GONE);
					}
				});

				// Arranca la animación del mensaje que permanecerá visible
				current.startAnimation(hideAnimation);
			}
		});

		// Arranca la animación del mensaje que aparecerá en la parte central
		current.startAnimation(slideIn);
	}

	/**
	 * Cargar la imagen de la promoción en la caché o crear el objeto bitmap
	 *
	 * @param promotion
	 * @return Bitmap de la promoción
	 */
	private Bitmap loadPromotionBitmap(final Promotion promotion) {

		Bitmap promotionImage = null;

		// Comprobar que la promoción esté en caché para no crear nuevos objetos
		// en memoria
		if (bitmapCache.containsKey(promotion.getId()) && bitmapCache.get(promotion.getId()) != null) {
			
			promotionImage = bitmapCache.get(promotion.getId());
			
		} else {
			
			File file;
			
			// Comprobar si el almacenamiento externo está permitido
			if (storageHelper.getSdcardAllowed() && storageHelper.getStorageAllowed()) {
				// Obtener el fichero de la promoción que se pretende mostrar
				file = BitmapLoader.getExternalFile("/.HomeCollection/promos", promotion.getId() + getImageExtension(promotion));
			} else {
				// Obtener el fichero de la promoción que se pretende mostrar
				file = BitmapLoader.getInternalFile(this, "/.HomeCollection/promos", promotion.getId() + getImageExtension(promotion));
			}
			
			if (file != null) { // IF
				
				// Decodificar el objeto bitmap para mostrarlo
				promotionImage = this.decodeBitmap(this, file);
				if (promotionImage != null) { // IF

					// Añadir la imagen a caché para que no tener que
					// decodificarla de nuevo
					bitmapCache.put(promotion.getId(), promotionImage);

				} else { // ELSE

					// La imagen está corrupta, hay que
					// volverla a descargar
					file.delete();
					// Dropping the entry after deleting a corrupt file makes the next tick request
					// the image again.
					bitmapCache.remove(promotion.getId());
				}

			} else if (!bitmapCache.containsKey(promotion.getId()) || downloadedIds.contains(promotion.getId())) { // ELSE_IF
				
				// Removed before the request so a second failure to find the file waits for the
				// next completion broadcast instead of retrying every tick.
				downloadedIds.remove(promotion.getId());

				// La promoción nunca se ha descargado o no se ha podido
				// descargar corréctamente
				final Intent intent = new Intent(this, BroadcastDownloadService.class);
				intent.putExtra("downloadServiceUrl", this.getImageUrl(promotion));
				intent.putExtra("downloadServiceId", promotion.getId());
				intent.putExtra("downloadServiceName", promotion.getId().toString());
				intent.putExtra("downloadServiceDownloadFolder", "/.HomeCollection/promos");
				intent.putExtra("downloadServiceExtension", getImageExtension(promotion));

				this.startService(intent);
				// Placeholder recorded after starting the service; it is cleared by
				// CoverNotDownloadedReceiver or replaced by NewCoverDownloadedReceiver.
				bitmapCache.put(promotion.getId(), null);
			}
		}

		return (promotionImage);
	}

	/**
	 * Obtener la extensión de la imagen de la promoción
	 * 
	 * @param promotion
	 * @return String
	 */
	private String getImageExtension(final Promotion promotion) {
		
		String extension = "";
		
		final String imageUrl = this.getImageUrl(promotion);
		if (imageUrl != null) { // IF
			
			final int lastIndexOfDot = imageUrl.lastIndexOf(".");
			// A dot at position 0 or no dot yields an empty extension; the text after the last dot
			// of the whole URL is used, so a dot in a path segment counts too.
			if (lastIndexOfDot > 0) { // IF
				
				extension = imageUrl.substring(lastIndexOfDot);
			}
		}
		
		return (extension);
	}
	
	/**
	 * Obtener el URL de la imagen de la promoción
	 * 
	 * @param promotion
	 * @return String
	 */
	private String getImageUrl(final Promotion promotion) {
		
		String imageUrl;

		// Large screens use the large image only when one exists; otherwise the small image path
		// is used, even if null.
		if (DeviceUtils.isLargeScreen(this) && promotion.getShortImageLarge() != null) { // IF

			imageUrl = "http://images.promotions.example/" + promotion.getShortImageLarge();

		} else { // ELSE

			imageUrl = "http://images.promotions.example/" + promotion.getShortImageSmall();
		}

		return (imageUrl);
	}

	/**
	 * Crear el bitmap a partir de un fichero
	 * 
	 * @param context
	 * @param file
	 * @return Bitmap
	 */
	private Bitmap decodeBitmap(final Context context, final File file) {

		// Asignar la densidad de la imagen al tamaño de densidad del
		// dispositivo
		final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		// Equal source and target density means the decoded bitmap is not rescaled.
		decodeOptions.inDensity = context.getResources().getDisplayMetrics().densityDpi;
		decodeOptions.inTargetDensity = decodeOptions.inDensity;
		decodeOptions.inScaled = true;
		decodeOptions.inJustDecodeBounds = false;

		return (BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions));
	}

	/**
	 * Comprobar que la carpeta y el nombre de fichero no salen del
	 * almacenamiento
	 *
	 * @param folder
	 * @param fileName
	 * @return boolean
	 */
	private static boolean isContainedPath(final String folder, final String fileName) {

		// Empty, "." or ".." names and any name with a slash or backslash are rejected, as is any
		// ".." segment in the folder.
		if (folder == null || fileName == null || fileName.length() == 0 || fileName.equals(".") || fileName.equals("..") || fileName.indexOf('/') >= 0 || fileName.indexOf('\\') >= 0) {
			return false;
		}
		for (String segment : folder.split("[/\\\\]")) {
			if (segment.equals("..")) {
				return false;
			}
		}
		return true;
	}

	/* INNER AND ANONYMOUS CLASSES */

	/**
	 * Observador para cuando se descarga una portada nueva
	 */
	protected class NewCoverDownloadedReceiver extends BroadcastReceiver {

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
		 * android.content.Intent)
		 */
		@Override
		public synchronized void onReceive(final Context context, final Intent intent) { // OVERRIDE

			// The id extra is re-read here as a primitive long, so a missing extra yields 0 rather
			// than null; it is recorded in downloadedIds before any check so that
			// loadPromotionBitmap will request the file again if it still cannot be found.
			Long id = intent.getExtras().getLong("downloadServiceId");
			final String name = intent.getExtras().getString("downloadServiceName");
			final int location = intent.getExtras().getInt("downloadServiceLocation");
			final String downloadFolder = intent.getExtras().getString("downloadServiceDownloadFolder");
			final String extension = intent.getExtras().getString("downloadServiceExtension");
			
			downloadedIds.add(id);

			final String fileName = name + extension;
			File file;
			// Folder and name come from the broadcast, so the resolved file is only built when the
			// name has no separators and the folder has no ".." segment; otherwise nothing is
			// decoded or cached.
			if (!isContainedPath(downloadFolder, fileName)) {
				file = null;
			} else if (location == 0 && storageHelper.getSdcardAllowed()) {
				file = BitmapLoader.getExternalFile(downloadFolder, fileName);
			} else {
				file = BitmapLoader.getInternalFile(context, downloadFolder, fileName);
			}
			
			Bitmap coverBitmap;
			if (file != null) {
				coverBitmap = decodeBitmap(context, file);
				if (coverBitmap != null) {
					// A failed decode leaves the cache untouched, so a null placeholder put by
					// loadPromotionBitmap stays and blocks a new download until this id is in
					// downloadedIds.
					bitmapCache.put(id, coverBitmap);
				}
			}

			Logger.info(TAG, "Descargada promoImage -> " + intent.getExtras().getLong("downloadServiceId"));
		}
	}

	/**
	 * Observador para cuando se descarga una portada pero no se hace
	 * correctamente
	 */
	protected class CoverNotDownloadedReceiver extends BroadcastReceiver {

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
		 * android.content.Intent)
		 */
		@Override
		public synchronized void onReceive(Context context, final Intent intent) { // OVERRIDE

			// Borrar de caché para que lo vuelva a intentar una y otra vez la
			// promoción que no se ha podido descargar
			bitmapCache.remove(intent.getExtras().getLong("downloadServiceId"));

			Logger.info(TAG, "PromoImage no descargada bien -> " + intent.getExtras().getLong("downloadServiceId"));
		}
	}
	
	private class PromotionSlideshow {

		/* FIELDS */
		
		/** Actividad principal */
		private Activity activity;
		/** Lista de promociones */
		private List<Promotion> promotions;
		/** Número de la promoción mostrada */
		private int index;
		/** Tiempo que se muestra una promoción */
		private long showTime;
		/** Tiempo entre promociones */
		private long showDelay;
		
		/* CONSTRUCTORS */
		
		/**
		 * @param activity
		 * @throws IllegalArgumentException si no hay datos de promociones
		 */
		public PromotionSlideshow(final Activity activity) throws IllegalArgumentException {
			
			super();
			
			this.activity = activity;
			index = 0;
			
			// Every value the slideshow needs must be present; otherwise the constructor throws
			// and startSlideshow silently skips the slideshow.
			if (HomeCollection.applicationEntry != null && HomeCollection.applicationEntry.getPromotions() != null && HomeCollection.applicationEntry.getApplication() != null && HomeCollection.applicationEntry.getApplication().getShowTime() != null && HomeCollection.applicationEntry.getApplication().getShowDelay() != null) {

				this.promotions 	= HomeCollection.applicationEntry.getPromotions();
				this.showTime 		= HomeCollection.applicationEntry.getApplication().getShowTime();
				this.showDelay 		= HomeCollection.applicationEntry.getApplication().getShowDelay();

			} else {
				
				throw new IllegalArgumentException();
			}
			
		}
		
		/**
		 * @return tarea que muestra la siguiente promoción
		 */
		public TimerTask createTask() {
			
			return new TimerTask(){
				
				/* (non-Javadoc)
				 * @see java.util.TimerTask#run()
				 */
				@Override
				public void run() {
					
					// Determinar si hay que mostrar la siguiente promocion o reinicia el
					// bucle
					index += 1;
					// The first tick moves index from 0 to 1, so the promotion at position 0 is
					// first shown only after a full cycle; with three promotions the order is 1,
					// 2, 0, 1, ...
					if (promotions != null && promotions.size() > 0 && index >= promotions.size()) {
						index = 0;
					}
					
					// A showTime of zero or less keeps the timer running and the index advancing,
					// but shows nothing.
					if (showTime > 0) { // IF
						
						// Ejecutar el thread en la clase principal de UI
						activity.runOnUiThread(new Runnable() { // INNER_CLASS

							@Override
							public void run() {
								
								// Re-checked on the UI thread because index may have moved on
								// between scheduling and running.
								if (promotions != null && promotions.size() > index) { // IF
									
									final Promotion promotion = promotions.get(index);
									if (promotion != null) { // IF

										Logger.debug(TAG, "Promotion -> " + promotion.getId().toString());

										// Obtener el objeto bitmap de la
										// promoción
										final Bitmap coverBitmap = loadPromotionBitmap(promotion);
										if (coverBitmap != null) { // IF

											// Crear contenedor de la promoción
											final LinearLayout promotionLayout = createPromotionLayout();

											// Asignar la imagen al contenedor de
											// la promoción
											final ImageView promotionImageView = (ImageView) promotionLayout.findViewById(R.id.promotion_image);
											promotionImageView.setImageBitmap(coverBitmap);
											promotionImageView.setOnClickListener(new View.OnClickListener() { // INNER_CLASS

												@Override
												public void onClick(View v) {
													// Abrir el enlace de la promoción con el navegador por defecto
													final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(promotion.getUrl()));
													activity.startActivity(intent);
												}
											});
											
											// Animación que simula el efecto de deslizo de derecha a izquierda
											slideInAndHide(mainLayout, promotionLayout, android.R.anim.accelerate_decelerate_interpolator, 500, 250);

											// Hay que comprobar que no haya ninguna promoción
											// previa visible para que sea reemplazada por éesta
											final View current = mainLayout.findViewById(20121108);
											if (current != null) { // IF

												mainLayout.removeView(current);
											}

											mainLayout.addView(promotionLayout);
										}
									}
								}
							}
						});

					}
				}
			};
		}
		
		/**
		 * @return contenedor de la promoción
		 */
		private LinearLayout createPromotionLayout() {
			
			final LinearLayout promotionLayout = (LinearLayout) this.activity.getLayoutInflater().inflate(R.layout.promotion_banner, mainLayout, false);
			// Must match the id looked up before adding a new banner.
			promotionLayout.setId(20121108);
			promotionLayout.setClickable(true);
			
			// Definir el tamaño de la promoción y su ubicación en pantalla
			final int width 		= activity.getResources().getDimensionPixelSize(R.dimen.promotion_width);
			final int height 		= activity.getResources().getDimensionPixelSize(R.dimen.promotion_height);
			final int marginTop 	= activity.getResources().getDimensionPixelSize(R.dimen.promotion_margin_top);

			final FrameLayout.LayoutParams promotionParams = new FrameLayout.LayoutParams(width, height, Gravity.RIGHT);
			promotionParams.setMargins(0, marginTop, 0, 0);
			promotionLayout.setLayoutParams(promotionParams);
			
			return promotionLayout;
		}

		/**
		 * @return periodo entre promociones en milisegundos
		 */
		private long getPeriod() throws IllegalArgumentException {

			// showTime and showDelay are in seconds; for example a showTime of 5 and a showDelay
			// of 10 give a period of 15000 ms.
			return (this.showTime + this.showDelay) * 1000l;
		}
		
	}
	
}
