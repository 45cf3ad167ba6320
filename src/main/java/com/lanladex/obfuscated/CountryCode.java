/*
 * Wraps a country code string and maps it to a currency, a localized display name and a binary
 * form led by a version byte; it also lists every code Locale reports, sorted with
 * NameComparator3.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ECurrency;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;

public class CountryCode {

	/**
     * ISO 3166.
     */
	private String countryCode;
	
	/**
	* Creates a new country code.
	*
	* @param country two characters as specified in ISO 3166
	*/
	public CountryCode(String country) {
		 this.countryCode = country;
	}
	
	/**
	 * Return the country code two characters according to ISO3166 standard.
	 * @return the code
	 */
	public String getCode() {
		return countryCode;
	}
	
	/**
	 * @return a Currency must be supported by ECurrency
	 */
	public ECurrency getCurrency() {
		// Only CH and US get their own currency; any other code, including one Locale does not
		// know, falls back to EUR, so "DE" and "XX" both yield EUR.
		if (countryCode.equals("CH")) {
			return ECurrency.CHF;
		} else if (countryCode.equals("US")) {
			return ECurrency.USD;
		} else {
			return ECurrency.EUR;
		}
	}
	
	
	public String getDisplayName() {
		// An empty language with this code as the region lets Locale render the country name in
		// the current UI locale.
		return new Locale("", countryCode).getDisplayCountry(LocalizedMessages.getCurrentLocale());
	}
	
	
	public static final CountryCode DEFAULT = new CountryCode("CH");
	
	public void toBytes(ByteBuffer target)
    {
        // Version byte 1 is what fromBytes asserts before it reads the UTF-16 string, so both
        // methods must change together.
        target.put((byte)1);
        BinaryCodec.writeUtf16String(countryCode, target);
    }
	
	public static CountryCode fromBytes(ByteBuffer source)
    {
        byte version = source.get();
        assert version == 1;
        return new CountryCode(BinaryCodec.readUtf16String(source));
    }

	public static CountryCode[] getAllCountries() {
		String[] countries = Locale.getISOCountries();
		CountryCode[] codes = new CountryCode[countries.length];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = new CountryCode(countries[i]);
		}
		Arrays.sort(codes, new NameComparator3());
		return codes;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else {
			// Equality uses only the code string, matching hashCode, so two instances for the same
			// code collide in hash-based sets.
			return ((CountryCode) o).countryCode.equals(this.countryCode);
		}
	}

	@Override
	public int hashCode() {
		return countryCode.hashCode();
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
	
}
