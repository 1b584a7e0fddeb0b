/*
 * TextView that applies the FontUtils.normalFont typeface when it is inflated from XML.
 */
package pl.quasafen.ruler.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewRoboto extends TextView{

	public TextViewRoboto(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(FontUtils.normalFont(context));
	}
}
