package az.quiz.millionaire.Model;

/**
 * One app of the remote config's GiftApps list.
 */
public class AppItem {
    public String Name;
    public String Url;
    public String PackageName;

    @Override
    public String toString() {
        return Name;
    }
}
