package jalsania.activities.tabs.reports;

import android.content.Context;
import android.widget.TextView;

import com.jalsania.android.core.util.DateUtil;
import com.evneza.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.NumberFormat;

/**
 * Chart callout that formats the selected point's value by CalloutType. INTEGER uses the default
 * branch.
 */
public class CalloutMarker extends MarkerView {
	
	public enum CalloutType {
		MILES,
		TIME,
		GRADE_PERCENTAGE,
		INTEGER
	}
	
	private CalloutType type;
	private TextView calloutTextView;
	private NumberFormat commaNumberFormatter;
	
	public CalloutMarker(Context context, int layoutResource, CalloutType type) {
		super(context, layoutResource);
		this.commaNumberFormatter = NumberFormat.getInstance();
		commaNumberFormatter.setGroupingUsed(true);
		this.type = type;
		// The layout passed in must contain callout_text_view, or setText fails with a null view.
		calloutTextView = findViewById(R.id.callout_text_view);
	}
	
	@Override
	public void refreshContent(Entry entry, Highlight highlight) {
		
		// This renders and formats what is shown on the callout when a data point is selected
		float value = entry.getVal();
		switch (type) {
			case TIME:
                // The value is treated as hours. For example, 1.5 becomes 90 minutes.
                int minutes = Math.round(value * 60F);
                String timeString = DateUtil.formatTimeInHoursAndMinutes(minutes, true);
				calloutTextView.setText(timeString);
				break;
			case MILES:
				int valueRounded = Math.round(value);
				// Grouping follows the default locale. For example, 12345.6 shows as "12,346
				// miles".
				calloutTextView.setText(commaNumberFormatter.format(valueRounded) + " miles");
				break;
			case GRADE_PERCENTAGE:
				// The cast truncates rather than rounds. For example, 89.9 shows as "89%".
				int grade = (int) value;
				String gradeString = grade + "%";
				calloutTextView.setText(gradeString);
				break;
			default:
				calloutTextView.setText(String.valueOf(Math.round(value)));  // Renders the value
                break;
        }
    }
	
	// Determines the X Y coordinates where the marker will show
	@Override
	public int getXOffset(float xpos) {
		// this will center the marker horizontally
		return -(getWidth() / 2);
	}
	
	@Override
	public int getYOffset(float ypos) {
		// this will place the marker just above the data point
		return -(getHeight() + 10);
	}
}
