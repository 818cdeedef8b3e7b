/*
 * Copies values from an input map onto a target object, driven by a ConsumerMap of named
 * ConsumerValidator entries. Unknown input keys are rejected first unless skipUnknown is set. Then
 * each declared entry's validators run on the input value, and if the key is present, the entry's
 * BiConsumer writes the value into the target. Failures raised here surface as
 * FieldValidationFailedException.
 */
package coldfusion.cloud.util;

import coldfusion.cloud.validator.FieldValidationFailedException;
import coldfusion.cloud.validator.NotNullValidator;
import coldfusion.cloud.validator.Validator;
import coldfusion.runtime.Struct;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.BiConsumer;

public enum ValidatorFiller {
    INSTANCE;
    /**
     * Unknown keys are rejected by default.
     */
    public<T> void fillObject(T filler, Map map, ConsumerMap<T> consumerMap) {
        fillObject(filler,map,consumerMap,false);
    }

    public <T> void fillObject(T filler, Map map , ConsumerMap<T> consumerMap, boolean skipUnknown) {
        // A null map leaves the target untouched and runs no validators, so mandatory fields are
        // not checked either.
        if (Objects.isNull(map)) {
            return;
        }

        if(!skipUnknown) {
            Set<String> inputKeys = map.keySet();
            StringJoiner unknownKeys = null;
            // Set on the second unknown key, which switches the message to the plural: input {a}
            // gives "Unknown Field : a", and {a, b} gives "Unknown Fields : a, b".
            boolean greaterThanOne = false;
            for (String inputKey : inputKeys) {
                // A key that consumerMap maps to null counts as unknown, the same as an absent
                // key.
                if (consumerMap.get(inputKey) == null) {
                    if (unknownKeys == null) {
                        unknownKeys = new StringJoiner(", ");
                    } else {
                        greaterThanOne = true;
                    }
                    unknownKeys.add(inputKey);
                }
            }
            if (unknownKeys != null) {
                throw new FieldValidationFailedException((greaterThanOne ? "Unknown Fields : " :"Unknown Field : ") + unknownKeys.toString());
            }
        }

        // Iterates the declared entries rather than the input, so a declared key missing from the
        // map is still validated with a null value. Validation and writing alternate entry by
        // entry, so a failure on a later entry leaves earlier entries already written to filler.
        consumerMap.entrySet().forEach(entry-> {
            ConsumerValidator<T, Object> consumerValidator = entry.getValue();
            final Object value = map.get(entry.getKey());
            if (consumerValidator != null) {

                List<Validator> validators = consumerValidator.getValidators();
                if (validators != null) {
                    validators.forEach(validator -> {
                        // Validators run in list order and the first failure throws; a validator
                        // that throws its own exception bypasses the messages chosen here.
                        if (!validator.validate(value)) {
                            if (validator instanceof NotNullValidator) {
                                throw new FieldValidationFailedException("Field " + entry.getKey() + " is mandatory and must have a non-null value.");
                            }
                            else if (value != null && value instanceof String && ((String)value).trim().isEmpty()) {
                                throw new FieldValidationFailedException("Validation failed for " + entry.getKey() + " attribute. Empty string is not allowed.");
                            }
                            else {
                                throw new FieldValidationFailedException("Validation failed for key " + entry.getKey() + " which has value passed as " + value);
                            }
                        }
                    });
                }

                BiConsumer<T, Object> biConsumer = consumerValidator.getBiConsumer();
                // Absent keys are validated but never written, so the target keeps its default for
                // them; a key present with a null value is written as null.
                if (biConsumer != null && ((map instanceof Struct && ((Struct)map).keyExists(entry.getKey())) || map.containsKey(entry.getKey()))) {
                    biConsumer.accept(filler, value);
                }
            }
        });
    }
}
