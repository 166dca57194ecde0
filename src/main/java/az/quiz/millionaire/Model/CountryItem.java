/*
 * A country name paired with the list of its cities.
 */
package az.quiz.millionaire.Model;

import java.util.List;

public class CountryItem {
    public String CountryName;
    public List<String> Cities;
}
