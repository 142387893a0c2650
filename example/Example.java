import com.belviza.spider.source.LiveSource;

/**
 * The library's example: does the player's part. Makes the source named on the command line
 * (CctvLiveSource, CqLiveSource, TvLiveSource or huya.HuyaLiveSource), prints the address it
 * gives for the id, and keeps the local server answering until Enter or the end of input.
 * There is no player app here, so no Context is handed in.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // args[0] is a class name relative to com.belviza.spider.source, subpackage included, and
        // the class needs a public no-argument constructor.
        LiveSource source = (LiveSource) Class.forName("com.belviza.spider.source." + args[0]).getDeclaredConstructor().newInstance();
        System.out.println(source.getPlayUrl(null, args[1]));
        System.in.read();
    }
}
