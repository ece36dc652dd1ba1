package pl.normevia.kokslib.api;

/** Stand-in for the shared library's module page: a page id and the text key of its title. */
public record KoksModulePage(String id, String titleKey) {
}
