package vaha.recipesbase.models;

import java.util.ArrayList;
import java.util.List;

/*Класс списка краких описаний рецептов DigestLink*/
public class DigestList {

    private List<DigestLink> _aDigests = new ArrayList<>();
    /**
     * Returns the internal list itself. Callers fill it by adding to it directly.
     */
    public List<DigestLink> getDigests() { return _aDigests ; }
}
