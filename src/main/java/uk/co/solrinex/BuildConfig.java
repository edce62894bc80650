package uk.co.solrinex;

import uk.co.solrinex.multiapp.data.model.enums.Country;
import uk.co.solrinex.multiapp.data.model.enums.Language;
import uk.co.solrinex.multiapp.data.model.lottery.Lottery;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "net.euro_jackpot.results";
    public static final String BUILD_TYPE = "playStore";
    public static final String FLAVOR = "eurojackpot";
    public static final int VERSION_CODE = 11;
    public static final String VERSION_NAME = "Results 3.0.3 (11)";
    public static final String appVersionName = "Results 3.0.3";

    public static final String helloKey = "YOUR_HELLO_KEY";
    public static final int localGroupID = 31;
    public static final Lottery[] Lotteries = new Lottery[]{
            Lottery.EuroJackpot,
            Lottery.IcelandJoker,
            Lottery.CzechExtra6,
            Lottery.DenmarkJoker,
            Lottery.FinlandLomatonni,
            Lottery.FinlandJoker,
            Lottery.SlovakiaJoker
    };
    public static final Country[] SupportedCountries = new Country[]{
            Country.Croatia,
            Country.Czech_Republic,
            Country.Denmark,
            Country.Estonia,
            Country.Finland,
            Country.Germany,
            Country.Hungary,
            Country.Iceland,
            Country.Italy,
            Country.Latvia,
            Country.Lithuania,
            Country.Netherlands,
            Country.Norway,
            Country.Poland,
            Country.Slovakia,
            Country.Slovenia,
            Country.Spain,
            Country.Sweden
    };
    public static final Language[] SupportedLanguages = new Language[]{
            Language.Croatia,
            Language.Denmark,
            Language.Germany,
            Language.English,
            Language.Spain,
            Language.Finnish,
            Language.Italy,
            Language.Netherlands,
            Language.Poland,
            Language.Russia,
            Language.Sweden
    };
    public static final Boolean showHowToClaim = Boolean.parseBoolean("true");
    public static final String region = "";
    public static final String county = "";
    public static final Boolean scannerEnabled = Boolean.parseBoolean("false");
}
