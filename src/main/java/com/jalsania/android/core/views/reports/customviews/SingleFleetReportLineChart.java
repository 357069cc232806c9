package com.jalsania.android.core.views.reports.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.evneza.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.jalsania.android.core.views.reports.CommonReportInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart that shows one data set at a time. Control buttons, data sets and marker views are
 * paired by index, so all three lists must have the same length and order for a button click to do
 * anything.
 */
public class SingleFleetReportLineChart extends LineChart {
	
	/** Tag for this class */
	private static final String TAG = "SingleFleetReportLineChart";
	
	/** Coefficient for Y-Axis auto-scaling */
	private static final float YAXIS_AUTOSCALE_COEFF = 1.1f;
	
	/** Control buttons */
	private List<Button> mControlBtns = new ArrayList<Button>();
	
	/** Marker views */
	private List<SingleReportChartMarkerView> mMarkerViews = new ArrayList<SingleReportChartMarkerView>();
	
	/** The index of the last clicked button  */
	private int mLastClickedBtnIdx = 0; // defaults to the first button 
	
	/** The boolean for enabling Y-Axis auto-scaling*/
	private boolean mAllowYAxisAutoScale = true;
	
	/** The id of the color for tinting the chart line.*/
	private int mColorId = R.color.black;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public SingleFleetReportLineChart(Context context) {
		super(context);
		
		// disable default two-finger zooming scaling
		setScaleEnabled(false);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public SingleFleetReportLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// disable default two-finger zooming scaling
		setScaleEnabled(false);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public SingleFleetReportLineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// disable default two-finger zooming scaling
		setScaleEnabled(false);
	}
	
	/**
	 * The library's constructors call init() from super(), before this class's field initializers
	 * run. Code here must not read mControlBtns, mMarkerViews or mColorId.
	 */
	@Override
	protected void init() {
		super.init();
		
		// Descriptions /////////////////////////////////////////////////
		
		setDescription("");
		
		setExtraBottomOffset(20);
		
		// Touch ////////////////////////////////////////////////////////
		
		setDragEnabled(false); // disables horizontal line scrolling
		
		// Scaling //////////////////////////////////////////////////////
		
		setScaleEnabled(false);  // disables main  scaling feature
		setScaleXEnabled(false); // disables x-axis scaling feature
		setScaleYEnabled(false); // disables y-axis scaling feature
										
		setPinchZoom(false);
		
		setAutoScaleMinMaxEnabled(true);
		
		// Axis /////////////////////////////////////////////////////////

		getAxisLeft().setDrawAxisLine(false);
		getAxisLeft().setSpaceTop(20f);
		getAxisLeft().setSpaceBottom(20f);
		
		getAxisRight().setEnabled(false); // disables right axis display
		
		getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		getXAxis().setDrawGridLines(false);
		getXAxis().setDrawAxisLine(false);
		
		// make sure that first and last circles are fully displayed (instead of being clipped by chart view edge)
		getXAxis().setAvoidFirstLastClipping(true);
		
		// Fixes the Y-axis floor at zero; button clicks only ever move the maximum.
		getAxisLeft().setAxisMinValue(0);
		
		// Animation ////////////////////////////////////////////////////

		animateX(0); // disable animation for initialization
	}
	
	/**
	 * Depending on the type, adjusts the offset for Y axis so that it aligns with the marker view's speech bubble.
	 * @param reportTypeIdInt the report type pointing to the position of the button selected last.
	 */
	public void setPaddingAccordingToReprt(int reportTypeIdInt){
		// Types outside 0–4 leave whatever offset was set before.
		if (reportTypeIdInt == CommonReportInfo.REPORT_TYPE_MILES) {   
			//used for spaceing left xaxis labels
			getAxisLeft().setXOffset(5);   
		}else if (reportTypeIdInt == CommonReportInfo.REPORT_TYPE_SAFETY) {
			getAxisLeft().setXOffset(10);
		}else if (reportTypeIdInt == CommonReportInfo.REPORT_TYPE_STOPS) {
			getAxisLeft().setXOffset(-1); 
		}else if (reportTypeIdInt == CommonReportInfo.REPORT_TYPE_IDLING) {
			getAxisLeft().setXOffset(10);
		}else if (reportTypeIdInt == CommonReportInfo.REPORT_TYPE_USAGE_HOURS) {
			getAxisLeft().setXOffset(5);
		}
	}
	
	public void setChartLineColorId(int colorId) {
		mColorId = colorId;
	}
	
	/**
	 * Everything is the same with the default implementation except line color 
	 */
	@Override
	public void setData(LineData data) {
		// The color is resolved only here, so setChartLineColorId must be called before setData.
		// Changing it later does not recolor lines until the next setData.
		int tintColor = getContext().getResources().getColor(mColorId);
		for (IDataSet<?> iDataSet: data.getDataSets()) {
			// Every data set must be a LineDataSet, or this cast throws ClassCastException.
			LineDataSet lineDataSet = (LineDataSet)iDataSet;
			lineDataSet.setLineWidth(2.5f);
			lineDataSet.setCircleRadius(3.0f);
			lineDataSet.setColor(tintColor);
			lineDataSet.setCircleColor(tintColor);
			lineDataSet.setHighLightColor(tintColor);
			lineDataSet.setCircleColorHole(tintColor);
			lineDataSet.setDrawValues(false);
		}
		super.setData(data);
		
		// disable legend
		getLegend().setEnabled(false);
	}
	
	/** 
	 * Returns true if auto-scaling for Y-Axis is enabled, and false otherwise.
	 * 
	 * @return the boolean for auto-scaling of Y-Axis. 
	 */
	public boolean isAllowYAxisAutoScale() {
		return mAllowYAxisAutoScale;
	}

	/** 
	 * Sets the boolean for auto-scaling of Y-Axis. 
	 * 
	 * @param allowYAxisAutoScale - the boolean for auto-scaling of Y-Axis
	 */
	public void setAllowYAxisAutoScale(boolean allowYAxisAutoScale) {
		mAllowYAxisAutoScale = allowYAxisAutoScale;
	}

	/**
	 * Refreshes the chart by applying changed data, state, or settings for underlying chart components. 
	 */
	public void refresh() {
		// notify data set changed and sets data and empty message
		notifyDataSetChanged();
					
		// clear previously selected/highlighted data set 
		if (mControlBtns.isEmpty() == false) {
			// Re-clicking the last button reapplies visibility, marker, highlight and Y maximum to
			// the refreshed data. If the counts no longer match, the click only logs a warning.
			clickControlBtn(mLastClickedBtnIdx);
		}
		else {
			// just clear highlights of data set
			highlightValue(-1, -1);
			// state of data set will not change
			animateX(0);
		}
	}
	
	/**
	 * Adds a control button with resource drawables passed as arguments.
	 * 
	 * @param controlBtn
	 * @param selectedBtnResId
	 * @param unselectedBtnResId
	 */
	public void addControlBtn(Button controlBtn, int selectedBtnResId, int unselectedBtnResId) {
		// create data object
		BtnResHolder btnResHolder = new BtnResHolder(
				mControlBtns.size(), 
				selectedBtnResId, 
				unselectedBtnResId
				);
		// The appearance helpers cast getTag() back to BtnResHolder, so this tag must not be
		// replaced on a button.
		controlBtn.setTag(btnResHolder);
		
		// Set Button on click event listener
		controlBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				/****************************************************************************************/
				
				LineData lineData = getLineData();
				
				// Nothing changes unless the data set count equals both the button count and the
				// marker view count. Buttons and markers must therefore be added for every data
				// set before clicks have an effect.
				if (lineData == null || 
						lineData.getDataSetCount() != mControlBtns.size() ||
							lineData.getDataSetCount() != mMarkerViews.size()) {
					Log.w(TAG, "line data set is not consistent with control buttons or marker views");
					return; // data set is missing or inconsistent
				}
				
				BtnResHolder btnResHolder = (BtnResHolder)v.getTag();
				
				// Exactly one data set stays visible and highlightable. All others are hidden, so
				// their values cannot be highlighted.
				for (int idx = 0; idx < mControlBtns.size(); idx++) {
					if (idx == btnResHolder.idx) {
						setButtonSelectedAppearance(mControlBtns.get(idx));
						setDataSetSelectedAppearance(lineData.getDataSetByIndex(idx));
						setMarkerView(mMarkerViews.get(idx));
					}
					else {
						setButtonUnselectedAppearance(mControlBtns.get(idx));
						setDataSetUnselectedAppearance(lineData.getDataSetByIndex(idx));
					}
				}
				
				Highlight[] highlighted = getHighlighted();
				if (highlighted == null || highlighted.length == 0) {
					// do nothing
				}
				else {
					// Keeps the x position of the first existing highlight but moves it onto the
					// newly selected data set, so the marker follows the selection.
					int xIdx = highlighted[0].getXIndex();
					int dataSetIdx = btnResHolder.idx;
					highlightValue(xIdx, dataSetIdx);
				}
				
				// this will change the chart view automatically whenever different controls are clicked.
				if (mAllowYAxisAutoScale) {
					// set maximum of Y-Axis before re-draw
					getAxisLeft().setAxisMaxValue(lineData.getDataSetByIndex(btnResHolder.idx).getYMax() * 
							YAXIS_AUTOSCALE_COEFF);
					// For example, a data set maximum of 50 gives an axis maximum of 55.
					// calcMinMax and calculateOffsets apply the new maximum before the redraw.
					// With auto-scale off, the axis keeps the last maximum set.
					calcMinMax();
					calculateOffsets(); 
				}
							
				animateX(0); // disable animation
				
				/****************************************************************************************/
				
				// keep track of the last clicked button index since the data set can be refreshed externally
				mLastClickedBtnIdx = btnResHolder.idx; 
			}
			
		});
				
		mControlBtns.add(controlBtn);
	}

	/**
	 * Adds a marker view.
	 * 
	 * @param markerView
	 */
	public void addMarkerView(SingleReportChartMarkerView markerView) {
		// The first marker added becomes the chart's marker until a button click picks the one at
		// its own index.
		mMarkerViews.add(markerView);
		if (getMarkerView() == null) {
			setMarkerView(markerView);
		}
	}

	/**
	 * Logically clicks on the control button at the specified index.
	 * 
	 * @param index
	 */
	public void clickControlBtn(int index) {
		// Indexes out of range are ignored, so refresh() with no buttons goes through its else
		// branch instead.
		if (index >= 0 && index < mControlBtns.size()) { // 0 or above is preventative check
			mControlBtns.get(index).performClick();
		}
	}
	
	/*******************************************************************************
	 * 
	 * UI / Appearance
	 * 
	 *******************************************************************************/
	
	/**
	 * Data object which holds control button information.
	 */
	private class BtnResHolder {
		/** button index */
		private int idx;
		/** the drawable resource id of a button when selected */
		private int selectedDrawableId;
		/** the drawable resource id of a button when unselected*/
		private int unselectedDrawableId;

		/**
		 * Constructor
		 * 
		 * @param idx - button index
		 * 
		 * @param selectedDrawableId - the drawable resource id of a button when selected
		 * @param unselectedDrawableId- the drawable resource id of a button when unselected
		 */
		public BtnResHolder(int idx, int selectedDrawableId, int unselectedDrawableId) {
			this.idx = idx;
			this.selectedDrawableId = selectedDrawableId;
			this.unselectedDrawableId = unselectedDrawableId;
		}
	}
	
	/**
	 * Sets the button appearance as selected.
	 * 
	 * @param btn
	 */
	private void setButtonSelectedAppearance(Button btn) {
		BtnResHolder btnResHolder = (BtnResHolder)btn.getTag();
		btn.setTextColor(getResources().getColor(R.color.button_select_text_color));
		btn.setBackgroundResource(btnResHolder.selectedDrawableId);
	}
	
	/**
	 * Sets the button appearance as unselected.
	 * 
	 * @param btn
	 */
	private void setButtonUnselectedAppearance(Button btn) {
		BtnResHolder btnResHolder = (BtnResHolder)btn.getTag();
		btn.setTextColor(getResources().getColor(R.color.button_unselect_text_color));
		btn.setBackgroundResource(btnResHolder.unselectedDrawableId);
	}
	
	/**
	 * Sets the data set appearance as selected.
	 * 
	 * @param dataSet
	 */
	private void setDataSetSelectedAppearance(ILineDataSet dataSet) {
		dataSet.setVisible(true); // visible
		
		dataSet.setHighlightEnabled(true); // enable highlight
	}
	
	/**
	 * Sets the data set appearance as unselected.
	 * 
	 * @param dataSet
	 */
	private void setDataSetUnselectedAppearance(ILineDataSet dataSet) {
		dataSet.setVisible(false); // invisible
		
		dataSet.setHighlightEnabled(false); // disable highlight
	}
	
}
