/*
 * Reads the country list from a bundled asset on a background thread and groups the countries by
 * dialing code into the caller's SparseArray. It also picks the list position of the country
 * matching the device's phone region. getAllCountryCode stores the callback and starts the task,
 * and onPostExecute delivers the full list and that position on the main thread. The map passed to
 * the constructor is filled in place and read back for the region lookup, so caller and task share
 * it.
 */
package com.selbevan.doctor.country;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.prineVio.ichframework.ui.country.PhoneUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CountryCodeAsyncTask {

    protected PhoneNumberUtil mPhoneNumberUtil = PhoneNumberUtil.getInstance();
    private CountryCodeCallback countryCodeCallback ;
    private SparseArray<ArrayList<Country>> mCountriesMap;
    private Context context;

    public CountryCodeAsyncTask(SparseArray<ArrayList<Country>> mCountriesMap, Context context) {
        this.mCountriesMap = mCountriesMap;
        this.context = context;
    }

    /**
     * Starts a new task on each call. onPostExecute invokes countryCodeCallback directly, so a
     * callback must already be set through getAllCountryCode.
     */
    public void getCodes(){
        AsyncPhoneInitTask asyncPhoneInitTask = new AsyncPhoneInitTask(context);
        asyncPhoneInitTask.execute();
    }

    public void getAllCountryCode(CountryCodeCallback callback){
        countryCodeCallback = callback;
        getCodes();
    }

    protected class AsyncPhoneInitTask extends AsyncTask<Void, Void, ArrayList<Country>> {

        private Context mContext;
        /**
         * Stays -1 when no country matches the region, telling the callback there is no preferred
         * position.
         */
        private int mSpinnerPosition = -1;

        public AsyncPhoneInitTask(Context context) {
            mContext = context;
        }

        @Override
        protected ArrayList<Country> doInBackground(Void... params) {

            // Only an initial capacity; the list grows if the asset holds more lines.
            ArrayList<Country> mCountries = new ArrayList<Country>(233);

            BufferedReader br = null;

            try {

                // Zero-based line index given to each Country, so it equals that country's index
                // in mCountries and can serve as a spinner position.
                int num = 0;

                String sCurrentLine;

                br = new BufferedReader(new InputStreamReader(mContext.getApplicationContext().getAssets().open("countries.dat"), "UTF-8"));

                // Each line of the UTF-8 asset becomes one Country. An IOException mid-read keeps
                // the countries already added.
                while ((sCurrentLine = br.readLine()) != null) {

                    Country c = new Country(mContext, sCurrentLine, num);

                    mCountries.add(c);

                    // Countries sharing a dialing code go into one list under that key, in file
                    // order. For example, two lines with the same code leave one two-element list
                    // at that code.
                    ArrayList<Country> countriesPerCountryCode = mCountriesMap.get(c.getCountryCode());
                    if (countriesPerCountryCode == null) {
                        countriesPerCountryCode = new ArrayList<Country>();
                        mCountriesMap.put(c.getCountryCode(), countriesPerCountryCode);
                    }
                    countriesPerCountryCode.add(c);

                    num++;
                }

            } catch (IOException e) {
                // Keep whatever countries were read before the failure
            } finally {

                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException ex) {
                    // Ignored
                }
            }

            String currentRegion = PhoneUtils.getCountryRegionFromPhone(mContext);
            // libphonenumber returns 0 for a region it does not recognize, and the lookup then
            // finds a list only if some country was stored under code 0.
            int countryCode = mPhoneNumberUtil.getCountryCodeForRegion(currentRegion);
            ArrayList<Country> listCodes = mCountriesMap.get(countryCode);

            if (listCodes != null) {

                for (Country country : listCodes) {

                    // Among the countries sharing the code, the first one with priority 0 wins. If
                    // a code maps to three countries and only the second has priority 0, that
                    // country's num becomes the position.
                    if (country.getPriority() == 0) {

                        mSpinnerPosition = country.getNum();
                        break;
                    }
                }
            }

            return mCountries;
        }

        @Override
        protected void onPostExecute(ArrayList<Country> countries) {
            countryCodeCallback.onCountryCodeReceived(countries,mSpinnerPosition);
        }
    }

    public interface CountryCodeCallback{
        void onCountryCodeReceived(ArrayList<Country> countries, int position);
    }


}
