package th.pelrovex;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host is a set-top box run by a remote, so it is never in touch mode: its framework says
 * config_defaultInTouchMode false, where Robolectric's phone resources say true.
 */
@Implements(Resources.class)
public class BoxResources extends ShadowResources {
	@RealObject
	private Resources realResources;

	@Implementation
	protected boolean getBoolean(int id) {
		if (id == com.android.internal.R.bool.config_defaultInTouchMode)
			return false;
		return reflector(ResourcesBoolean.class, realResources).getBoolean(id);
	}

	@ForType(Resources.class)
	interface ResourcesBoolean {
		@Direct
		boolean getBoolean(int id);
	}
}
