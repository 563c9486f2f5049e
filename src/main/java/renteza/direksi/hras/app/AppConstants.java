package renteza.direksi.hras.app;

/**
 * Settings shared by the screens.
 */
public class AppConstants {
    // Connect, read and write timeout of every request, in seconds.
    public static final int TIMEOUT_REQUEST = 60;

    // Radius around an office within which attendance is allowed, in metres.
    public static final int RANGE_DISTANCE = 100;
    // From this distance to the office (metres) the check-in map zooms out to show both.
    public static final int RANGE_DISTANCE_BOUNDS = 500;

    // Size of the map markers, in percent of the drawable.
    public static final int SIZE_MARKER = 50;

    // Photo scale in percent: larger side over 2000 px, over 1000 px, over 500 px.
    public static final int SIZE_COMPRESS_1 = 25;
    public static final int SIZE_COMPRESS_2 = 50;
    public static final int SIZE_COMPRESS_3 = 75;

    // When true, requests already approved or rejected can be decided again.
    public static final boolean CanApproveVoid = false;

    // Days around the server date that can be picked for overtime and for a reimbursement.
    public static final int addMindaysLembur = -30;
    public static final int addMaxdaysLembur = 0;
    public static final int addMindaysReimburse = -30;
    public static final int addMaxdaysReimburse = 0;

    // Secret key of the payment API (Basic auth user name); set it for a real account.
    public static final String tokenXendid = "";
}
