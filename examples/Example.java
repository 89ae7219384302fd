import com.synelia.utils.collections.CollectionUtils;
import com.synelia.utils.collections.tuples.Pair;
import com.synelia.utils.general.StringUtils;
import com.synelia.utils.network.IpUtils;

/**
 * A short example of a few of the library's helpers; see README.md for the command that runs it.
 */
public class Example {

    public static void main(String[] args) {
        Pair<String, String> pair = StringUtils.splitIntoTwo("user@example.org", "@");
        System.out.println("splitIntoTwo: " + pair.getLeft() + " | " + pair.getRight());

        System.out.println("generateRangeList: " + IpUtils.generateRangeList("10.8.0.10", "10.8.0.14"));

        char[][] product = CollectionUtils.cartesianProduct("ab".toCharArray(), "cd".toCharArray());
        System.out.println("cartesianProduct: " + StringUtils.join(StringUtils.toString(product), ", "));

        System.out.println("join: " + StringUtils.join(new String[] { "a", "b", "c" }, ";"));
    }
}
