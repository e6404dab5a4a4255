/*
 * Two parallel arrays pair each listed country with its currency code by position, so one index
 * reads both. An entry added or removed in one array must be added or removed at the same place in
 * the other, or every later pair shifts. Both arrays hold 88 entries.
 */
package com.velnozo.placeit.constants;

/**
 * Country names and their currencies, index for index; the stored "currencyType" is an index into
 * both, 44 (India) by default.
 */
public class CurrenciesList {
    /**
     * Alphabetical by name; index i here pairs with currencies[i]. Several countries share "EUR",
     * so a code does not identify a country: Austria at 7 and Belgium at 13 both map to "EUR".
     */
    public static String[] country = {
            "Afghanistan", "Albania", "Algeria", "Angola", "Argentina", "Armenia", "Australia",
            "Austria", "Azerbaijan", "Bahamas", "Bahrain", "Bangladesh", "Belarus", "Belgium",
            "Bhutan", "Bolivia", "Botswana", "Brazil", "Brunei", "Bulgaria", "Cambodia",
            "Cameroon", "Canada", "Chile", "China", "Colombia", "Costa Rica", "Croatia", "Cuba",
            "Czech Republic", "Denmark", "Dominican Republic", "Egypt", "Ethiopia", "Fiji",
            "Finland", "France", "Germany", "Ghana", "Greece", "Guatemala", "Hong Kong", "Hungary",
            "Iceland", "India", "Indonesia", "Iran", "Iraq", "Ireland", "Israel", "Italy",
            "Jamaica", "Japan", "Jordan", "Kazakhstan", "Kenya", "Kuwait", "Malaysia", "Maldives",
            "Mexico", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "Oman",
            "Pakistan", "Philippines", "Poland", "Portugal", "Qatar", "Romania", "Russia",
            "Saudi Arabia", "Singapore", "South Africa", "South Korea", "Spain", "Sri Lanka",
            "Sweden", "Switzerland", "Thailand", "Turkey", "Ukraine", "United Arab Emirates",
            "United Kingdom", "United States", "Vietnam"
    };

    /**
     * ISO 4217 codes in country order; for example, index 44 gives India and "INR". The array has
     * the same length as country, so any valid country index is valid here too.
     */
    public static String[] currencies = {
            "AFN", "ALL", "DZD", "AOA", "ARS", "AMD", "AUD", "EUR", "AZN", "BSD", "BHD", "BDT",
            "BYN", "EUR", "BTN", "BOB", "BWP", "BRL", "BND", "BGN", "KHR", "XAF", "CAD", "CLP",
            "CNY", "COP", "CRC", "EUR", "CUP", "CZK", "DKK", "DOP", "EGP", "ETB", "FJD", "EUR",
            "EUR", "EUR", "GHS", "EUR", "GTQ", "HKD", "HUF", "ISK", "INR", "IDR", "IRR", "IQD",
            "EUR", "ILS", "EUR", "JMD", "JPY", "JOD", "KZT", "KES", "KWD", "MYR", "MVR", "MXN",
            "NPR", "EUR", "NZD", "NGN", "NOK", "OMR", "PKR", "PHP", "PLN", "EUR", "QAR", "RON",
            "RUB", "SAR", "SGD", "ZAR", "KRW", "EUR", "LKR", "SEK", "CHF", "THB", "TRY", "UAH",
            "AED", "GBP", "USD", "VND"
    };
}
