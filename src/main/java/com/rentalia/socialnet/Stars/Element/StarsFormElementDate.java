/*
 * Renders a form field that holds a date, or a date and time, chosen through platform picker
 * dialogs instead of being typed. Clicking or focusing the field, or clicking its calendar icon,
 * opens the date picker. Its listener stores year, month and day and formats them into currentDate
 * through updateDisplay. It then either writes that date into the field or opens a time picker,
 * whose listener appends a 12-hour time and an AM/PM marker. setValue must run before render for a
 * preset value to appear.
 */
package com.rentalia.socialnet.Stars.Element;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.material.textfield.TextInputLayout;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.util.TimeLimit;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class StarsFormElementDate extends StarsFormElement implements View.OnClickListener {

    /**
     * Static, so one calendar is shared by every date element; showDatePickerDialog reassigns it
     * in date-only mode, and setCurrentTime reassigns it too.
     */
    public static Calendar cal;

    /**
     * Last date picked or used to seed the picker; month is zero-based, as DatePicker and Calendar
     * use it.
     */
    protected int day, month, year;
    /**
     * Set to the current time whenever a time picker opens, and moved to the picked time when the
     * pick is earlier in neither hour nor minute.
     */
    int hour, minute;
    /**
     * Static, so the formatted time text, such as "2:05", is shared across instances; the time
     * listeners and setCurrentTime write it.
     */
    static String time;
    /**
     * Preset text from setValue, shown by render only when non-empty.
     */
    String value="";
    DateFormat dateFormate,dateFormate2;
    Date checkDate,currentDatte;
    /**
     * Both start as today's date in yyyy-MM-dd; updateDisplay replaces currentDate with the picked
     * date, while confirmCurrentDate keeps the date from init.
     */
    String currentDate,confirmCurrentDate;
    public TextView tvTitle,tvDescription;
    /**
     * Marker appended after the time; each time listener resets it to AM and switches it to PM for
     * hours 12 and above.
     */
    String AMPM="PM";
    public EditText textView;
    StarsFormElement that = this;

    @Override
    public void init(JSONObject options) {
        // The fresh object is replaced at once, so options holds the caller's object before the
        // base class initializes from it.
        this.options = new JSONObject();
        this.options = options;
        super.init(options);

        Date date = new Date( );
        // Both use the same yyyy-MM-dd pattern; updateDisplay parses with the first and formats
        // with the second.
        dateFormate = new SimpleDateFormat("yyyy-MM-dd");
        dateFormate2 = new SimpleDateFormat("yyyy-MM-dd");
        currentDate=dateFormate.format(date);
        confirmCurrentDate=dateFormate.format(date);
    }

    @Override
    public void render(LinearLayout mLinearLayout) {
        this.setmLinearLayout(mLinearLayout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 5);
        elementLinearLayout = this.getLinearLayout(getPosition());
        LinearLayout layoutdate = (LinearLayout) getLayoutInflater().inflate(R.layout.form_date, null);
        layoutdate.setLayoutParams(layoutParams);
        textView = (EditText) layoutdate.findViewById(R.id.form_date);
        // not typeable; the date is chosen through the picker dialogs
        textView.setKeyListener(null);
        // Because the field cannot be typed into, focusing it opens the picker as a click would.
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
             if (b == true)
                 textView.performClick();
            }
        });
        tvTitle = (TextView)layoutdate.findViewById(R.id.tvTitle);
        tvDescription = (TextView)layoutdate.findViewById(R.id.tvDescription);
        TextView icon = (TextView)layoutdate.findViewById(R.id.tvIcon);
        icon.setText(Html.fromHtml(mContext.getString(R.string.calender_font_awesome)).toString());
        icon.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));


        TextInputLayout materialDesign = (TextInputLayout)layoutdate.findViewById(R.id.textInputLayout);

        ((MainActivity)mContext).setMaterialDesignEditText(materialDesign, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"),"#000000");

        // The label becomes the floating hint and, when the field is required, gains the asterisk
        // from resources; tvTitle also gets it but is hidden again below.
        if(!getLabel().isEmpty()){
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(Html.fromHtml(getLabel()));
            materialDesign.setHint(Html.fromHtml(getLabel()));
            if(required){
                MainActivity.appendColoredText(tvTitle," *",0xFFFF0000);
                materialDesign.setHint(TextUtils.concat(Html.fromHtml(getLabel()), Html.fromHtml(mContext.getString(R.string.required_asterisk))));
            }
        }
        if(!getDescription().isEmpty()){
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(getDescription());
        }

        textView.setTag(getName());
        if(value.length()>0) {
            textView.setText(value);
        }
        textView.setOnClickListener(this);

        //setting click event listener for the font-awesome calendar
        icon.setOnClickListener(this);
        // Hidden whatever the label, so the TextInputLayout hint is the only visible label.
        tvTitle.setVisibility(View.GONE);
        elementLinearLayout.addView(layoutdate);
        if(isChild()){
            elementLinearLayout.setVisibility(View.GONE);
        }
        this.mLinearLayout.addView(elementLinearLayout);
    }

    @Override
    public String getValue() {
        // The text "Birthday", in any case, counts as empty, so a required field showing only it
        // fails validation.
        String txt=textView.getText().toString();
        if(txt.equalsIgnoreCase("Birthday")){ txt = "";}
        return String.valueOf(txt);
    }

    @Override
    public Boolean isValid() {
        // Optional fields always pass; a required one passes only with non-whitespace text, and
        // the field's error is set or cleared to match.
        if (!this.required) return true;
        if (this.getValue().trim().length() > 0){ textView.setError(null);return true; }
        else {  textView.setError(this.getValidationError());return false; }
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        textView.setError(null);
        showDatePickerDialog();
    }
    /**
     * Opens a time picker at the current time and writes the full date-time text once a time is
     * set. From API 21 it uses the Material light alert theme and a 12-hour clock, since
     * !twelveHour is false; older versions get a 24-hour clock.
     */
    public void showTimePickerDialog() {
        final Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        final boolean twelveHour = true;

        TimePickerDialog.OnTimeSetListener listener;


        if (Build.VERSION.SDK_INT >=21)
        {
            listener =new TimePickerDialog.OnTimeSetListener(){
                @Override
                public void onTimeSet(TimePicker view, int hoursOfDay, int minutesOfHour) {

                    // Converts the 24-hour pick to 12-hour form: 0 becomes 12 AM, 1 to 11 stay AM,
                    // 12 stays 12 PM, and 13 to 23 drop 12 and become PM, so 14:05 shows as 2:05
                    // PM.
                    AMPM="AM";
                    int h =hoursOfDay;
                    if(h>=12) {
                        AMPM = "PM";
                        if (h >= 13 && h < 24)
                            h -= 12;
                    }
                    //12 A.M.
                    else if(h==0 || h==0)
                        h=12;

                    // When neither the picked hour nor the picked minute is below the stored one,
                    // the stored time moves to the pick.
                    if(hour<=hoursOfDay && minute<=minutesOfHour){
                        hour=hoursOfDay;
                        minute=minutesOfHour;
                        // Minutes under 10 get a leading zero, so the text reads 9:05 and not 9:5.
                        if(minutesOfHour<10) {
                            time =h+ ":0" + minutesOfHour;
                        }else {
                            time =h+ ":" + minutesOfHour;
                        }
                        // The text is currentDate, a space, the time, a space and the marker, such
                        // as the picked date followed by "2:05 PM".
                        textView.setText(currentDate+" "+time+" "+(AMPM));
                    }else{
                        try {
                            checkDate =dateFormate.parse(currentDate);
                            Log.d("response checkDate", ""+checkDate);
                            currentDatte =dateFormate.parse(confirmCurrentDate);
                            Log.d("response checkDate", ""+checkDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if(minutesOfHour<10) {
                            time =h+ ":0" + minutesOfHour;
                        }else {
                            time =h+ ":" + minutesOfHour;
                        }
                        textView.setText(currentDate+" "+time+" "+(AMPM));
                    }
                }
            };
            TimePickerDialog timePickerDialog = null;
            timePickerDialog = new TimePickerDialog(mContext, android.R.style.Theme_Material_Light_Dialog_Alert,listener, hour, minute,!twelveHour);

            timePickerDialog.setTitle("Select Time");

            timePickerDialog.show();
        }else
        {
            listener = new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hoursOfDay, int minuteOfDay) {
                    AMPM="AM";
                    int h =hoursOfDay;
                    if(h>=12) {
                        AMPM = "PM";
                        if (h >= 13 && h < 24)
                            h -= 12;
                    }
                    //12 A.M.
                    else if(h==0 || h==0)
                        h=12;

                    if(hour<=hoursOfDay && minute<=minuteOfDay){
                        hour=hoursOfDay;
                        minute=minuteOfDay;
                        if(minuteOfDay<10) {
                            time =h+ ":0" + minuteOfDay;
                        }else {
                            time =h+ ":" + minuteOfDay;
                        }
                        textView.setText(currentDate+" "+time+" "+(AMPM));
                    }else{
                            try {
                                checkDate =dateFormate.parse(currentDate);
                                Log.d("response checkDate", ""+checkDate);
                                currentDatte =dateFormate.parse(confirmCurrentDate);
                                Log.d("response checkDate", ""+checkDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        if(minuteOfDay<10) {
                            time =h+ ":0" + minuteOfDay;
                        }else {
                            time =h+ ":" + minuteOfDay;
                        }
                        textView.setText(currentDate+" "+time+" "+(AMPM));
                    }
                }
            };
            TimePickerDialog timePickerDialog = null;
            // Passing true asks for a 24-hour clock on these versions, while the written text
            // still uses the 12-hour form.
            timePickerDialog = new TimePickerDialog(mContext, listener, hour, minute, true);
            timePickerDialog.setTitle("Select Time");
            timePickerDialog.show();
        }


    }

    /**
     * Shared by both date picker variants. The fields are set first because updateDisplay reads
     * them; in date-only mode the text is written at once, otherwise only after a time is picked.
     */
    DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener(){
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            StarsFormElementDate.this.year = year;
            StarsFormElementDate.this.month = month;
            StarsFormElementDate.this.day = day;

            updateDisplay();
            if (that.getDateOnly())
            {
                textView.setText(currentDate);
            }
            else {
                showTimePickerDialog();

            }



        }
    };


    /**
     * Appends a time ten minutes from now, in 12-hour form with AM or PM, to whatever text the
     * field holds. Calendar.HOUR runs 0 to 11, so at 14:57 the calendar moves to 15:07 and "3:07
     * PM" is appended.
     */
    void setCurrentTime(){
        cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 10);
        int hour = cal.get(Calendar.HOUR);
        int minute = cal.get(Calendar.MINUTE);

        if(cal.get(Calendar.AM_PM) == Calendar.AM)
            AMPM = "AM";
        else if(cal.get(Calendar.AM_PM) == Calendar.PM)
            AMPM = "PM";

        time = hour + ":" + minute;
        if(time != null) {
            if(minute<10) {
                time = hour + ":0" + minute;
            }else {
                time = hour + ":" + minute;
            }

            String saveTime = textView.getText() + " " + time + " " + AMPM;
            textView.setText(saveTime);
        }
    }

    // Shows the date picker, called from onClick
     void showDatePickerDialog() {
        // Date-only fields seed the picker with today's day and month ten years back, then read
        // the field's own yyyy-MM-dd text: parts 0, 1 and 2 are year, month and day, with month
        // lowered by one for the zero-based picker. A failure is printed and keeps whatever was
        // set before it; date-time fields reuse the last picked values.
        if (that.getDateOnly()) {
            cal = Calendar.getInstance();
            day = cal.get(Calendar.DATE);
            month = cal.get(Calendar.MONTH);
            year = cal.get(Calendar.YEAR)-10;
			
			try {
                if(textView.getText().toString()!=null && textView.getText().toString().length() > 0){
                    String[] dateArray = textView.getText().toString().split("-");
                    day = Integer.parseInt(dateArray[2]);
                    month = Integer.parseInt(dateArray[1])-1;
                    year = Integer.parseInt(dateArray[0]);
                }
                
            }catch (Exception error){
                error.printStackTrace();
            }
        }

        DatePickerDialog datepickerdailog = null;



        // From API 21 the dialog uses the Material light alert theme; both variants report through
        // myDateSetListener.
        if (Build.VERSION.SDK_INT >=21)
        {
            datepickerdailog = new DatePickerDialog(mContext, android.R.style.Theme_Material_Light_Dialog_Alert,myDateSetListener, year, month, day);
        }else
        {
            datepickerdailog = new DatePickerDialog(mContext, myDateSetListener, year, month, day);
        }

        // date-only fields accept past dates, date-time fields only future ones
        if (that.getDateOnly()) {
            datepickerdailog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }else
        {
            datepickerdailog.getDatePicker().setMinDate(System.currentTimeMillis());
        }

        datepickerdailog.show();

    }

    /**
     * Opens a TimeLimit dialog at the current time and passes the same hour and minute to setMin,
     * with the same conversion and text as showTimePickerDialog.
     */
    private void showTimePickerWithLimit(){

        final Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);


        TimeLimit tpd = new TimeLimit(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hoursOfDay, int minutesOfHour) {
                Log.d("TAG","inside OnTimeSetListener");


                AMPM="AM";
                int h =hoursOfDay;
                if(h>=12) {
                    AMPM = "PM";
                    if (h >= 13 && h < 24)
                        h -= 12;
                }
                //12 A.M.
                else if(h==0 || h==0)
                    h=12;


                if(hour<=hoursOfDay && minute<=minutesOfHour){
                    hour=hoursOfDay;
                    minute=minutesOfHour;
                    if(minutesOfHour<10) {
                        time =h+ ":0" + minutesOfHour;
                    }else {
                        time =h+ ":" + minutesOfHour;
                    }
                    textView.setText(currentDate+" "+time+" "+(AMPM));
                }else{
                    try {
                        checkDate =dateFormate.parse(currentDate);
                        Log.d("response checkDate", ""+checkDate);
                        currentDatte =dateFormate.parse(confirmCurrentDate);
                        Log.d("response checkDate", ""+checkDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if(minutesOfHour<10) {
                        time =h+ ":0" + minutesOfHour;
                    }else {
                        time =h+ ":" + minutesOfHour;
                    }
                    textView.setText(currentDate+" "+time+" "+(AMPM));
                }
            }
        },hour,minute,true);
        tpd.setTitle("Select Time");
        tpd.setMin(hour,minute);
        tpd.show();



    }


    // Formats the picked date into currentDate
    private void updateDisplay() {
        try {
            // Month is zero-based, so March picked as month 2 with day 5 gives a string with 3 and
            // 5; parsing and then formatting with yyyy-MM-dd pads these to 03 and 05. On a parse
            // failure currentDate keeps its previous value.
            String cD=year+"-"+(month+1)+"-"+day;
            Date d =dateFormate.parse(cD);
              currentDate =dateFormate2.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.d("response DATE", currentDate);

    }
}
