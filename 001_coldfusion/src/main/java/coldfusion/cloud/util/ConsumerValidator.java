/*
 * Pairs a BiConsumer with the list of Validators for one value, as ConsumerMap stores them. It
 * only holds these two references, which callers read and replace through the getters and setters.
 */
package coldfusion.cloud.util;

import coldfusion.cloud.validator.Validator;

import java.util.List;
import java.util.function.BiConsumer;

/**
 * utility class holding a biconsumer with its validators
 */
public class ConsumerValidator<T, V> {
    BiConsumer<T, V> biConsumer;
    /**
     * The list is kept as passed in, not copied, so later changes to the caller's list show here.
     */
    List<Validator> validators;

    public ConsumerValidator(BiConsumer<T, V> biConsumer, List<Validator> validators) {
        this.biConsumer = biConsumer;
        this.validators = validators;
    }

    /**
     * returns biconsumer
     */
    public BiConsumer<T, V> getBiConsumer() {
        return biConsumer;
    }

    public void setBiConsumer(BiConsumer<T, V> biConsumer) {
        this.biConsumer = biConsumer;
    }

    /**
     * returns list of validators
     */
    public List<Validator> getValidators() {
        return validators;
    }

    public void setValidators(List<Validator> validators) {
        this.validators = validators;
    }
}
