/*
 * Static helpers with no shared state for formatting timestamps and durations, summing route
 * replay segment times, logging out and returning to login, crossfading two views, supplying a
 * fixed list of state names and codes, and checking email syntax. addTimes builds on
 * subtractTimesLong, calling it once per segment and adding up the results.
 */
package com.jalsania.android.core.Helper;

import jalsania.activities.login.LoginActivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalsania.android.core.models.StateModel;
import com.jalsania.android.core.models.routereplay.RouteReplay;
import com.jalsania.android.core.util.Registry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Only positive times are formatted. A value of 0 or less gives an empty string, and a null
     * value throws on unboxing.
     */
    public static String formatDate(Long timeInMillis, SimpleDateFormat format){

        String formattedDate = "";
        if(timeInMillis>0){
            formattedDate = format.format(new java.util.Date(timeInMillis));
        }else{
            return formattedDate;
        }
        return  formattedDate;
    }

    public static String subtractTwoTimes(Long startDateTime, Long endDateTime){

        Date startDate = new Date(startDateTime);
        Date endDate = new Date(endDateTime);
        // Example: a start of 0 and an end of 5,400,000 ms gives hours 1 and minutes 90 % 60 = 30,
        // so "1h 30m". Hours are not capped at 24, and seconds are dropped from the text.
        long diff = endDate.getTime() - startDate.getTime();

        long diffSeconds = diff / 1000;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000);

        return diffHours+"h "+diffMinutes+"m";

    }
    public static long subtractTimesLong(Long laterMillis, Long earlierMillis){

        Date laterDate = new Date(laterMillis);
        Date earlierDate = new Date(earlierMillis);
        // Wrapping in Date leaves the millisecond values unchanged, so the result is simply
        // laterMillis minus earlierMillis.
        return laterDate.getTime() - earlierDate.getTime();
    }

    /**
     * Clears the session through the user service before launching the login screen. The flags
     * make login the root of a new task, so back cannot return to earlier screens.
     */
    public static void logoutUser(Context context){

        Registry.getUserService().logout(context);
        Intent loginActivity = new Intent(context, LoginActivity.class);
        loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(loginActivity);

    }

    public static String addTimes(RouteReplay routeReplay){

        List<Date> list = new ArrayList<Date>();
        // Each segment's duration, end minus start, is stored as a Date holding that many
        // milliseconds, only so it can be summed below.
        for(int i=0; i<routeReplay.getData().getSegments().size(); i++) {
            list.add(new Date(Utils.subtractTimesLong(
                    routeReplay.getData().getSegments().get(i).getEndDateTime(),
                    routeReplay.getData().getSegments().get(i).getStartDateTime())));
        }

        long dsum=0;
        for(int j=0;j<list.size();j++)
        {
            // calculate sum of dates
            dsum=new Date(dsum).getTime()+list.get(j).getTime();
        }
        // Example: segments of 90 and 35 minutes sum to 7,500,000 ms, giving "2h5m" with no space,
        // unlike subtractTwoTimes. No segments, or a total of zero or less, gives an empty string.
        if(dsum>0) {
            long diffSeconds = dsum / 1000;
            long diffMinutes = dsum / (60 * 1000) % 60;
            long diffHours = dsum / (60 * 60 * 1000);

            return diffHours+"h"+diffMinutes+"m";

        }else{
            return "";
        }

    }

    /**
     * Both fades last 500 ms and start together. ViewPropertyAnimator keeps its listener between
     * animations, so clearing it on freshView stops a GONE listener left from an earlier
     * crossfade, where this view was hidden, from hiding it again.
     */
    public static void crossfade(View freshView,final View hideView) {

        // Set the fresh view to 0% opacity but visible, so that it is visible
        // (but fully transparent) during the animation.
        freshView.setAlpha(0f);
        freshView.setVisibility(View.VISIBLE);

        // Animate the fresh view to 100% opacity, and clear any animation
        // listener set on the view.
        freshView.animate().alpha(1f).setDuration(500).setListener(null);

        // Animate the hidden view to 0% opacity. After the animation ends,
        // set its visibility to GONE as an optimization step (it won't
        // participate in layout passes, etc.)
        hideView.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideView.setVisibility(View.GONE);
            }
        });

    }

    public static ArrayList<StateModel> getStaticStates(){

        // Builds a new list on each call. The first entry is a placeholder made from "0" and
        // "Select", and the rest pass the full name first and the two-letter code second, in
        // alphabetical order, with District Of Columbia included.
        ArrayList<StateModel> list = new ArrayList();
        list.add(new StateModel("0","Select"));
        list.add(new StateModel("Alabama","AL"));
        list.add(new StateModel("Alaska","AK"));
        list.add(new StateModel("Arizona","AZ"));
        list.add(new StateModel("Arkansas","AR"));
        list.add(new StateModel("California","CA"));
        list.add(new StateModel("Colorado","CO"));
        list.add(new StateModel("Connecticut","CT"));
        list.add(new StateModel("Delaware","DE"));
        list.add(new StateModel("District Of Columbia","DC"));
        list.add(new StateModel("Florida","FL"));
        list.add(new StateModel("Georgia","GA"));
        list.add(new StateModel("Hawaii","HI"));
        list.add(new StateModel("Idaho","ID"));
        list.add(new StateModel("Illinois","IL"));
        list.add(new StateModel("Indiana","IN"));
        list.add(new StateModel("Iowa","IA"));
        list.add(new StateModel("Kansas","KS"));
        list.add(new StateModel("Kentucky","KY"));
        list.add(new StateModel("Louisiana","LA"));
        list.add(new StateModel("Maine","ME"));
        list.add(new StateModel("Massachusetts","MA"));
        list.add(new StateModel("Michigan","MI"));
        list.add(new StateModel("Minnesota","MN"));
        list.add(new StateModel("Mississippi","MS"));
        list.add(new StateModel("Missouri","MO"));
        list.add(new StateModel("Montana","MT"));
        list.add(new StateModel("Nebraska","NE"));
        list.add(new StateModel("Nevada","NV"));
        list.add(new StateModel("New Hampshire","NH"));
        list.add(new StateModel("New Jersey","NJ"));
        list.add(new StateModel("New Mexico","NM"));
        list.add(new StateModel("New York","NY"));
        list.add(new StateModel("North Carolina","NC"));
        list.add(new StateModel("North Dakota","ND"));
        list.add(new StateModel("Ohio","OH"));
        list.add(new StateModel("Oklahoma","OK"));
        list.add(new StateModel("Oregon","OR"));
        list.add(new StateModel("Pennsylvania","PA"));
        list.add(new StateModel("Rhode Island","RI"));
        list.add(new StateModel("South Carolina","SC"));
        list.add(new StateModel("South Dakota","SD"));
        list.add(new StateModel("Tennessee","TN"));
        list.add(new StateModel("Texas","TX"));
        list.add(new StateModel("Utah","UT"));
        list.add(new StateModel("Vermont","VT"));
        list.add(new StateModel("Virginia","VA"));
        list.add(new StateModel("Washington","WA"));
        list.add(new StateModel("West Virginia","WV"));
        list.add(new StateModel("Wisconsin","WI"));
        list.add(new StateModel("Wyoming","WY"));

        return list;
    }

    public static boolean validateEmail(String strEmail){

        Pattern pattern;
        Matcher matcher;
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        // Because the pattern is anchored with ^ and $, find() succeeds only when the whole string
        // matches. A null strEmail throws here.
        matcher = pattern.matcher(strEmail);

        // Check if pattern matches
        return matcher.find();
    }
}
