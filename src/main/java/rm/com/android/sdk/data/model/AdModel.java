package rm.com.android.sdk.data.model;

/**
 * Base data parent class
 */
public class AdModel {

}
