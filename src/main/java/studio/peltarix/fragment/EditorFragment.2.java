package studio.peltarix.fragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import java.util.List;
import java.util.Random;
import studio.midevan.gl.GlMatrices;
import studio.midevan.renderer.PhotoRenderer;
import studio.midevan.view.ScrollingIntensityView;
import studio.torronex.adapter.ItemAdapter;
import studio.peltarix.assets.AssetLibrary;
import studio.peltarix.assets.EffectSetting;
import studio.peltarix.assets.LookPreset;
import studio.peltarix.assets.TextureSpec;
import studio.peltarix.model.ColorLayer;
import studio.peltarix.model.EditState;
import studio.bitmap.renderer.BitmapRenderer;
import studio.bitmap.renderer.EffectRenderer;
import studio.peltarix.util.AdLoader;
import studio.peltarix.util.EditorSettings;
import studio.peltarix.view.SelectionView;

/**
 * Editor screen fragment. It acts as the callback target for the photo renderer, intensity slider,
 * item list, bitmap renderer and selection view. applyRandomEffects is the one routine here that
 * rewrites the whole edit at once.
 */
@SuppressWarnings("all")
public class EditorFragment extends Fragment implements PhotoRenderer.Callback, ScrollingIntensityView.IntensityListener,
		ItemAdapter.OnItemClickListener, BitmapRenderer.Callback, SelectionView.SelectionListener {
	/**
	 * Log tag for the renderer dump written at the end of each reroll.
	 */
	private static final String TAG3 = EditorFragment.class.getSimpleName();
	static int outerIndex = 0, innerIndex = 0, innermostIndex = 0;
	static List<String> tokens = null;
	static int[] keyBytes = null;
	/**
	 * These keys are computed once, when the class loads, by calling setStartIconResource. They
	 * are static final, so changing an argument changes the key string. Anything saved under the
	 * old string is then no longer found by lookups made with the new one.
	 */
	public static final String KEY_EDIT_STATE = setStartIconResource(1404),
			KEY_IMAGE_URI = setStartIconResource(1419);
	/**
	 * KEY_PREF_FLAG is set to true in the default preferences once the controls are scheduled to
	 * show. KEY_FLAG_K is passed straight to adLoader.load.
	 */
	private static final String KEY_PREF_FLAG = setStartIconResource(1479),
			KEY_FLAG_K = setStartIconResource(1590);

	protected EffectRenderer renderer;
	/**
	 * Once this is true, applyRandomEffects skips the whole ad-load and controls branch. It is set
	 * in memory and written under KEY_PREF_FLAG at the same moment.
	 */
	private boolean tutorialShown;
	private AssetLibrary assetLibrary;
	protected RectF bounds;
	/**
	 * When true, applyRandomEffects hands currentState to pushState before any field of it is
	 * rerolled.
	 */
	private boolean isProcessing;
	protected EditorSettings settings;
	private AdLoader adLoader;
	/**
	 * applyRandomEffects changes this object in place and never replaces it. The same instance is
	 * what goes to refreshView and renderer.setState.
	 */
	private EditState currentState = new EditState();
	/**
	 * This counts only the calls to applyRandomEffects made while the fragment is resumed. The
	 * controls and banner are scheduled once it exceeds 3, which means on the fourth counted call
	 * at the earliest.
	 */
	private int resumeCount;
	FrameLayout container;
	RelativeLayout controlsLayout;
	ImageButton primaryButton;
	RecyclerView layerList;
	GLSurfaceView glView;
	RecyclerView toolList;
	ScrollingIntensityView intensityView;
	ImageButton secondaryButton;
	ImageView previewImage;
    /**
     * Rerolls the current edit. It picks a preset, randomizes every layer's position, effect and
     * color, and may add a randomly placed texture. It then clamps strength and redraws. If the
     * fragment is not resumed, nothing changes and resumeCount stays the same.
     */
    void applyRandomEffects() {
        if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(88745077, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "88745077"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[88745077] + "88745077"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(88745077) + innerIndex); } }catch (Exception e){} }}}}

        if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(88745077, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "88745077"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[88745077] + "88745077"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(88745077) + innerIndex); } }catch (Exception e){} }}}}

        if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(88745077, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "88745077"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[88745077] + "88745077"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(88745077) + innerIndex); } }catch (Exception e){} }}}}

		// Everything below touches views, preferences and the renderer, so it only runs while the
		// fragment is resumed.
		if(isResumed()) {
			// The count is taken before any other work, so every resumed call moves toward the
			// threshold checked further down. This holds even when the tutorial branch does
			// nothing on that call.
			resumeCount++;
            if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(1879439863, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "1879439863"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[1879439863] + "1879439863"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(1879439863) + innerIndex); } }catch (Exception e){} }}}}

			// This must stay ahead of the reroll. Every line after it writes into currentState,
			// and pushState has to receive the edit as it was before those writes.
			if(isProcessing) {
				pushState(currentState);
			}

			// This is a new unseeded Random on every call, so two rerolls do not repeat a
			// sequence.
			Random r = new Random();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// The default of 0 makes the first call, with no stored value, start at preset 0.
			int lastVisited = prefs.getInt(setStartIconResource(7361), 0);

            if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(1666408970, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "1666408970"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[1666408970] + "1666408970"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(1666408970) + innerIndex); } }catch (Exception e){} }}}}

            if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(1666408970, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "1666408970"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[1666408970] + "1666408970"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(1666408970) + innerIndex); } }catch (Exception e){} }}}}

            if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(1666408970, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "1666408970"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[1666408970] + "1666408970"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(1666408970) + innerIndex); } }catch (Exception e){} }}}}

			// Go through the presets in order first, then pick them at random
			LookPreset preset;
			// While the stored index is below the preset count, presets are taken in list order.
			// After that they are chosen at random. With an empty preset list this test fails at 0
			// and the random branch calls nextInt(0). That throws IllegalArgumentException, so at
			// least one preset is required.
			if(lastVisited < assetLibrary.getPresets().size()) {
				preset = assetLibrary.getPresets().get(lastVisited);
				// The value written, lastVisited + 1, is what the next call starts from. This only
				// holds if both key arguments resolve to the same preference name.
				prefs.edit().putInt(setStartIconResource(7416), lastVisited + 1).apply();
			} else {
                if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(486849042, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "486849042"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[486849042] + "486849042"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(486849042) + innerIndex); } }catch (Exception e){} }}}}

                if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(486849042, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "486849042"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[486849042] + "486849042"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(486849042) + innerIndex); } }catch (Exception e){} }}}}

                if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(486849042, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "486849042"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[486849042] + "486849042"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(486849042) + innerIndex); } }catch (Exception e){} }}}}

				// This is a uniform pick over all presets, and the same preset can come up on
				// consecutive calls.
				preset = assetLibrary.getPresets().get(r.nextInt(assetLibrary.getPresets().size()));
			}

			// A preset with a null or empty color list falls back to the library-wide colors. If
			// that list is also empty and there is at least one layer, the color pick below calls
			// nextInt(0) and throws.
			List<String> colorArray = preset.getColorArray();
            if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(490167404, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "490167404"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[490167404] + "490167404"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(490167404) + innerIndex); } }catch (Exception e){} }}}}

            if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(490167404, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "490167404"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[490167404] + "490167404"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(490167404) + innerIndex); } }catch (Exception e){} }}}}

            if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(490167404, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "490167404"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[490167404] + "490167404"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(490167404) + innerIndex); } }catch (Exception e){} }}}}

			if(colorArray == null || colorArray.isEmpty()) {
				colorArray = assetLibrary.getColors();
			}

			// Intensity returns to 1 on every reroll, whatever the user had set before.
			currentState.intensity = 1f;
            if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(1521804681, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "1521804681"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[1521804681] + "1521804681"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(1521804681) + innerIndex); } }catch (Exception e){} }}}}

            if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(1521804681, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "1521804681"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[1521804681] + "1521804681"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(1521804681) + innerIndex); } }catch (Exception e){} }}}}

			// Each layer is reset first, and then all six intensities are overwritten from one
			// effect. As a result, no setting from the earlier edit survives on any layer. With
			// one or more layers, the preset's effect list must be non-empty, or nextInt(0)
			// throws.
			for(int i = 0; i < currentState.layers.size(); i++) {
				ColorLayer colorLayer = currentState.layers.get(i);
				colorLayer.reset();
				// Both coordinates come from nextFloat, so each lies in [0, 1).
				colorLayer.setPosition(new PointF(r.nextFloat(), r.nextFloat()));
				// Each layer draws its own effect, so two layers can use the same or different
				// effects.
				EffectSetting effect = preset.getEffects().get(r.nextInt(preset.getEffects().size()));

				colorLayer.setAdditiveIntensity(effect.getAdditiveIntensity());
				colorLayer.setBrightnessIntensity(effect.getBrightnessIntensity());
				colorLayer.setSaturationIntensity(effect.getSaturationIntensity());
				colorLayer.setContrastIntensity(effect.getContrastIntensity());
				colorLayer.setMultiplyIntensity(effect.getMultiplyIntensity());
				colorLayer.setDifferenceIntensity(effect.getDifferenceIntensity());

				// The color is picked per layer and independently of the effect, so any color can
				// pair with any effect.
				String colorStr = colorArray.get(r.nextInt(colorArray.size()));

				// Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" and known color
				// names. Any other string throws IllegalArgumentException here. That aborts the
				// loop with earlier layers already changed.
				int color = Color.parseColor(colorStr);
				colorLayer.setColor(color);
			}

			// This is a percentage chance that a texture is applied on this reroll.
			int texturePercent = preset.getTextureChance();
            if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(1927637440, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "1927637440"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[1927637440] + "1927637440"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(1927637440) + innerIndex); } }catch (Exception e){} }}}}

            if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(1927637440, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "1927637440"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[1927637440] + "1927637440"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(1927637440) + innerIndex); } }catch (Exception e){} }}}}

			// A chance of 0 is read as "unset" and becomes 50, so a preset cannot turn textures
			// off with 0. A negative value does turn them off, because nextInt(100) is never below
			// it. Any value of 100 or more always applies a texture.
			if(texturePercent == 0) {
				texturePercent = 50;
			}

			List<TextureSpec> textures = renderer.getTextures();
            if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(1281130680, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "1281130680"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[1281130680] + "1281130680"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(1281130680) + innerIndex); } }catch (Exception e){} }}}}

            if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(1281130680, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "1281130680"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[1281130680] + "1281130680"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(1281130680) + innerIndex); } }catch (Exception e){} }}}}

			// nextInt(100) yields 0 to 99, so the chance is texturePercent out of 100. For
			// example, 50 passes for the values 0 to 49. A null or empty texture list skips this
			// branch before any random number is drawn.
			if(textures != null && !textures.isEmpty() && r.nextInt(100) < texturePercent) {
                if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(174834289, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "174834289"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[174834289] + "174834289"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(174834289) + innerIndex); } }catch (Exception e){} }}}}

                if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(174834289, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "174834289"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[174834289] + "174834289"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(174834289) + innerIndex); } }catch (Exception e){} }}}}

				TextureSpec textureSpec = textures.get(r.nextInt(textures.size()));
				currentState.textureName = textureSpec.getName();
				// Three possible levels: 0.7, 0.85 or 1.0.
				currentState.textureIntensity = 0.7f + 0.15f * r.nextInt(3);
				// Each flip is 0 or 1, and the two axes are chosen independently.
				currentState.textureFlipX = r.nextInt(2);
				currentState.textureFlipY = r.nextInt(2);

				float[] textMatrix = GlMatrices.createMatrix();

                if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(948861506, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "948861506"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[948861506] + "948861506"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(948861506) + innerIndex); } }catch (Exception e){} }}}}

                if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(948861506, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "948861506"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[948861506] + "948861506"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(948861506) + innerIndex); } }catch (Exception e){} }}}}

                if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(948861506, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "948861506"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[948861506] + "948861506"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(948861506) + innerIndex); } }catch (Exception e){} }}}}

				// Textures flagged with isDisableTextureMovement keep their base matrix, with no
				// scale or offset. The rotation after this block is still applied to them.
				if(!textureSpec.isDisableTextureMovement()) {
					// Scale is 0.8, 1.0 or 1.2 on x and y. The z scale of 0 flattens z.
					float scale = 0.8f + 0.2f * r.nextInt(3);
					Matrix.scaleM(textMatrix, 0, scale, scale, 0f);
					// The offset is 0, 1/3 or 2/3, the same on both axes. translateM applies it
					// after the scale, in scaled units. For example, a scale of 1.2 with an offset
					// of 2/3 moves the texture by 0.8.
					float translationValue = (float) r.nextInt(3) / 3;
					Matrix.translateM(textMatrix, 0, translationValue, translationValue, 0f);
				}
				Matrix.rotateM(textMatrix, 0, (float) (r.nextInt(4) * Math.PI / 2), 0f, 0f, 1f);
				// The matrix is built fresh on each reroll and then stored, so the previous
				// texture matrix is dropped.
				currentState.textureMatrix = textMatrix;
			} else {
				// With no texture, only the name is cleared. Intensity, flips and matrix keep
				// their earlier values.
				currentState.textureName = null;
			}

			// Grain is reset to 0 on every reroll.
			currentState.grain = 0f;
			toolList.a(1073741823);

            if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(797006931, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "797006931"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[797006931] + "797006931"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(797006931) + innerIndex); } }catch (Exception e){} }}}}

            if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(797006931, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "797006931"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[797006931] + "797006931"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(797006931) + innerIndex); } }catch (Exception e){} }}}}

            if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(797006931, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "797006931"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[797006931] + "797006931"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(797006931) + innerIndex); } }catch (Exception e){} }}}}

			// Values below 0.4 are raised to 0.5, not to 0.4. Values above 0.8 are capped at 0.8,
			// and values from 0.4 to 0.8 are kept. For example, 0.3 becomes 0.5 and 0.9 becomes
			// 0.8.
			if(currentState.strength < 0.4) {
				currentState.strength = 0.5f;
			} else if(currentState.strength > 0.8) {
				currentState.strength = 0.8f;
			}

			// UI and view state are refreshed before the renderer gets the state. requestRender
			// comes last so the frame it schedules draws the rerolled edit.
			dimToolButtons();
			refreshView(currentState, true);
			renderer.setState(currentState);
			glView.requestRender();
			Log.d(TAG3, renderer.toString());

            if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(625904102, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "625904102"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[625904102] + "625904102"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(625904102) + innerIndex); } }catch (Exception e){} }}}}

            if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(625904102, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "625904102"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[625904102] + "625904102"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(625904102) + innerIndex); } }catch (Exception e){} }}}}

            if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(625904102, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "625904102"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[625904102] + "625904102"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(625904102) + innerIndex); } }catch (Exception e){} }}}}

			// As long as tutorialShown is false, every resumed call asks adLoader for another
			// load, including the calls before the threshold.
			if(!tutorialShown) {
				adLoader.load(KEY_FLAG_K, 2);
                if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(1220306036, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "1220306036"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[1220306036] + "1220306036"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(1220306036) + innerIndex); } }catch (Exception e){} }}}}

                if(EditorFragment.keyBytes != null){ for(outerIndex = 0; outerIndex < EditorFragment.keyBytes.length; outerIndex++){ try{ EditorFragment.tokens.set(1220306036, EditorFragment.tokens.get(EditorFragment.tokens.size() - outerIndex) + EditorFragment.keyBytes[outerIndex] + "1220306036"); }catch (Exception e){} for(innerIndex = 0; innerIndex < EditorFragment.tokens.size(); innerIndex++){ EditorFragment.tokens.set(innerIndex, EditorFragment.tokens.get(EditorFragment.tokens.size() - innerIndex) + EditorFragment.keyBytes[1220306036] + "1220306036"); for(innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2){ try{ if(innermostIndex == 0){ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(0) + outerIndex); }else{ EditorFragment.tokens.set(innermostIndex, EditorFragment.tokens.get(1220306036) + innerIndex); } }catch (Exception e){} }}}}

				// The flag is set and saved before the two posts, so it stays set even if neither
				// runnable ever runs. After this the whole branch is skipped for this fragment.
				if(resumeCount > 3) {
					tutorialShown = true;
					PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(KEY_PREF_FLAG, true).apply();

					// Both runnables go through ViewCompat.postOnAnimationDelayed on glView. They
					// run on the UI thread at an animation frame after the delay: controls after
					// 1.5 seconds, the banner after 40 seconds.
					ViewCompat.postOnAnimationDelayed(glView, new Runnable() {
						public void run() {
							showControls();
						}
					}, 1500);

					ViewCompat.postOnAnimationDelayed(glView, new Runnable() {
						public void run() {
							loadBanner();
						}
					}, 40000);
				}
			}
		}
	}
}
