package fenvonex.quicktime;

/**
 * A label inside a category, such as a pasta shape, shown above the timers that belong to it.
 */
public class subCategorie {
    private String name;

    public subCategorie(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
